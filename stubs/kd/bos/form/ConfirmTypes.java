/* Stand-in for the platform's confirm box types. */
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
