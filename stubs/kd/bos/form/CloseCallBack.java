/* Stand-in for the platform's close callback: the plug-in class and action id told when a form closes. */
package kd.bos.form;

public class CloseCallBack {
    private final String className;
    private final String actionId;

    public CloseCallBack(String className, String actionId) {
        this.className = className;
        this.actionId = actionId;
    }

    @Override
    public String toString() {
        return className + "#" + actionId;
    }
}
