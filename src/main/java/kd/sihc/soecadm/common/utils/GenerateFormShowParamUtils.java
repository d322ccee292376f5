/* Builds the parameter of the platform's operation result form: a title and one row per message. */
package kd.sihc.soecadm.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;

public final class GenerateFormShowParamUtils {
    private GenerateFormShowParamUtils() {
    }

    /**
     * Opens bos_operationresult as a modal; messages is copied into a new ArrayList, so later
     * changes to the caller's list do not reach the parameter, and a null list throws.
     */
    public static FormShowParameter generateBosOperationResultFormShowParam(String title, List<String> messages, boolean isSuccess) {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("bos_operationresult");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        showParameter.setCustomParam("title", title);
        showParameter.setCustomParam("operateErrMsg", new ArrayList<>(messages));
        showParameter.setCustomParam("isSuccess", isSuccess);
        return showParameter;
    }
}
