/* Stand-in for the sibling module's appointment-editor constants; this module reads none of them. */
package kd.sihc.soebs.common.constants.appointeditor;

public interface AppointCommonConstants {
}
