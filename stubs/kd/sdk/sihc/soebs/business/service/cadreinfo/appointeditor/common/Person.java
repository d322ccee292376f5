/* Stand-in for the sibling SDK's appointment-editor person: the form fields of one person. */
package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common;

public class Person {
    private Long billId;
    private String resource;
    private String xingMing;
    private String xingBie;
    private String chuShengNianYue;
    private String minZu;
    private String quanRiZhiJiaoYu_XueLi;
    private String tianBiaoShiJian;
    private String tianBiaoRen;
    private String xianRenZhiWu;
    private String niRenZhiWu;
    private String niMianZhiWu;
    private String renMianLiYou;
    private String jianLi = "";

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getXingMing() {
        return xingMing;
    }

    public void setXingMing(String xingMing) {
        this.xingMing = xingMing;
    }

    public void setXingBie(String xingBie) {
        this.xingBie = xingBie;
    }

    public void setChuShengNianYue(String chuShengNianYue) {
        this.chuShengNianYue = chuShengNianYue;
    }

    public void setMinZu(String minZu) {
        this.minZu = minZu;
    }

    public void setQuanRiZhiJiaoYu_XueLi(String quanRiZhiJiaoYu_XueLi) {
        this.quanRiZhiJiaoYu_XueLi = quanRiZhiJiaoYu_XueLi;
    }

    public void setTianBiaoShiJian(String tianBiaoShiJian) {
        this.tianBiaoShiJian = tianBiaoShiJian;
    }

    public void setTianBiaoRen(String tianBiaoRen) {
        this.tianBiaoRen = tianBiaoRen;
    }

    public String getXianRenZhiWu() {
        return xianRenZhiWu;
    }

    public void setXianRenZhiWu(String xianRenZhiWu) {
        this.xianRenZhiWu = xianRenZhiWu;
    }

    public String getNiRenZhiWu() {
        return niRenZhiWu;
    }

    public void setNiRenZhiWu(String niRenZhiWu) {
        this.niRenZhiWu = niRenZhiWu;
    }

    public void setNiMianZhiWu(String niMianZhiWu) {
        this.niMianZhiWu = niMianZhiWu;
    }

    public void setRenMianLiYou(String renMianLiYou) {
        this.renMianLiYou = renMianLiYou;
    }

    public String getJianLi() {
        return jianLi;
    }

    public void setJianLi(String jianLi) {
        this.jianLi = jianLi;
    }

    @Override
    public String toString() {
        return "Person{billId=" + billId + ", resource=" + resource + ", name=" + xingMing + ", gender=" + xingBie
                + ", birth=" + chuShengNianYue + ", nation=" + minZu + ", education=" + quanRiZhiJiaoYu_XueLi
                + ", filled=" + tianBiaoShiJian + "/" + tianBiaoRen + ", current=" + xianRenZhiWu
                + ", proposed=" + niRenZhiWu + ", dismissed=" + niMianZhiWu + ", reason=" + renMianLiYou
                + ", resume=" + jianLi + "}";
    }
}
