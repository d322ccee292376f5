/* Stand-in for the platform's form control: a keyed element of a form. */
package kd.bos.form.control;

public class Control {
}
