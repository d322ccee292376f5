/*
 * Declares the batch operations on publicity batches that the publication forms call. Most methods
 * take the list of selected batches together with the triggering operation and the form view that
 * shows results, while viewPubHandle takes a single batch, delPubHandle takes personnel publication
 * records and authHandle takes such records plus the batch. enterPubHandle and
 * enterAndPushPubHandle carry @Deprecated.
 */
package kd.sihc.soecadm.business.domain.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.form.operate.AbstractOperate;

/**
 * In this document only authHandle is called, by InputPubHandleDomainService and
 * PubPerHandleDomainService, each time with records whose pubbatid already points at the batch and
 * before either the records or the batch is written; the single-record service passes a
 * one-element list.
 */
public interface IPubBatHandleDomainService {

    /**
     * 下载公示处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    void downloadPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 录入公示处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    @Deprecated
    void enterPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 保存公示处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    void savePubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 发送处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    void pushHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     *重新发送显示列表
     * @param pubBatList
     * @param view
     */
    void pushFormShowHandle(List<DynamicObject> pubBatList, IFormView view);

    /**
     * 录入公示结果
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    void enterPubResultHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 完成公示处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    void complPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 下载公示处理
     * @param pubBatList 公示单列表
     * @param view
     */
    void downloadHandle(List<DynamicObject> pubBatList,IFormView view);

    /**
     *查看公示处理
     * @param pubBat 公示单
     * @param abstractOperate
     * @param view
     */
    void viewPubHandle(DynamicObject pubBat, AbstractOperate abstractOperate, IFormView view);

    /**
     * 人员公示删除时删除关联的公示信息信息
     * @param pubPerList 人员公示信息列表
     * @param abstractOperate
     * @param view
     */
    void delPubHandle(List<DynamicObject> pubPerList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 录入并发送处理
     * @param pubBatList 公示单列表
     * @param abstractOperate
     * @param view
     */
    @Deprecated
    void enterAndPushPubHandle(List<DynamicObject> pubBatList, AbstractOperate abstractOperate, IFormView view);

    /**
     * 生成公示信息单权限
     *
     * @param pubPerList
     * @param pubBat
     */
    void authHandle(List<DynamicObject> pubPerList, DynamicObject pubBat);

    /**
     * 显示错误页面
     * @param totalCount 总数
     * @param successCount 成功数
     * @param errorMsgList 提示信息列表
     * @param abstractOperate
     * @param view
     */
    void showErrorForm(Integer totalCount, Integer successCount, List<String> errorMsgList, AbstractOperate abstractOperate, IFormView view);
}
