/* Stand-in for the platform's form operation: its key, its display name and its option. */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;

public class AbstractOperate {
    private final String operateKey;
    private final LocaleString operateName;
    private final OperateOption option = OperateOption.create();

    public AbstractOperate(String operateKey, String operateName) {
        this.operateKey = operateKey;
        this.operateName = new LocaleString(operateName);
    }

    public String getOperateKey() {
        return operateKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }

    public OperateOption getOption() {
        return option;
    }
}
