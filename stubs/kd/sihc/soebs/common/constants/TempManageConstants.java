/* Stand-in for the sibling module's template constants: the use-scene key of publicity templates. */
package kd.sihc.soebs.common.constants;

public interface TempManageConstants {
    String PUBLICITY_KEY = "publicity";
}
