/*
 * Validates a full-time main-post appointment under the same person authority, with getAppRem true
 * and getTgtInp false, against the adverse appointment/removal record. handleSolver fetches that
 * record's status, valid status and affairs type as a Triple. It then dispatches by form id
 * through the static HANDLE_MAP: collHandle for the collection form, dispHandle for the disposal
 * form. Each path ends in a pass, a fixed failure message, or a date comparison. The comparison
 * uses either the adverse record's effective date in remComplValidateHandle or the registration's
 * effective date in appRemValidStatusEmptyHandle, and every response carries the DTO's entity id.
 */
package kd.sihc.soecadm.business.domain.validate.strategy.extend;

import com.alibaba.fastjson.JSON;
import com.cronutils.utils.StringUtils;
import com.google.common.collect.Maps;

import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.function.BiFunction;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.ValidateErrorMsgUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;

/**
 * 同人员权限 主职 全职 非目标 任职 校验，按单据（集合/分部）分别处理
 */
public class SameMainFullNonTgtAppStrategyService extends ValidateStrategyService {

    /**
     * The constructor fills the static map with this instance's method references. Each new
     * instance replaces both entries, so the map dispatches to the most recently constructed
     * instance.
     */
    public SameMainFullNonTgtAppStrategyService() {
        HANDLE_MAP.put("soecadm_completedisp", this::dispHandle);
        HANDLE_MAP.put("soecadm_appremcoll", this::collHandle);
    }

    /**
     * The map is static, so it is initialised when the class loads, before any constructor puts
     * into it. Keys are form ids; values take the DTO and the adverse-record Triple.
     */
    private static final Map<String, BiFunction<DateValidateDTO, Triple<String, String, String>, ResponseDTO<?>>>
            HANDLE_MAP = Maps.newHashMapWithExpectedSize(16);

    @Override
    public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
        // Compared with SameMainFullNotAppRemStrategyService, this condition requires getAppRem
        // true instead of false and adds getTgtInp false, so the two never match the same DTO.
        return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType() &&
                dateValidateDTO.getSamePerAuth() &&
                dateValidateDTO.getMainApp() &&
                dateValidateDTO.getFullTimeApp() &&
                dateValidateDTO.getAppRem() &&
                !dateValidateDTO.getTgtInp() &&
                dateValidateDTO.getValidate();
    }

    @Override
    public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
        log.info("SameMainFullNonTgtAppStrategyService.handleSolver.dto -> {}",
                JSON.toJSONString(dateValidateDTO));
        // As the later logs name them, left is the record status, middle its valid status and
        // right its affairs type.
        Triple<String, String, String> appRemTriple =
                appRemService.getAdverseAppRemStatusAndAffairsType(dateValidateDTO.getAppRemPerId());
        log.info("SameMainFullNonTgtAppStrategyService.handleSolver.appRemTriple -> {}", JSON.toJSONString(appRemTriple));
        // A form id other than the two registered ones makes get return null, and apply then
        // throws a NullPointerException.
        return HANDLE_MAP.get(dateValidateDTO.getFormId()).apply(dateValidateDTO, appRemTriple);
    }

    private ResponseDTO<?> collHandle(DateValidateDTO dateValidateDTO, Triple<String, String, String> appRemTriple) {
        log.info("SameMainFullNonTgtAppStrategyService.collHandle begin");
        // On the collection form, a non-C status always fails with the removal message. Only
        // status C goes on to the valid-status check.
        if ("C".equals(appRemTriple.getLeft())) {
            log.info("SameMainFullNonTgtAppStrategyService.collHandle.appRemStatus is C");
            if (StringUtils.isEmpty(appRemTriple.getMiddle())) {
                log.info("SameMainFullNonTgtAppStrategyService.collHandle.appRemValidStatus is empty");
                return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getMainRemCollMsg(),
                        dateValidateDTO.getEntityId());
            } else if ("0".equals(appRemTriple.getMiddle()) || "1".equals(appRemTriple.getMiddle())) {
                log.info("SameMainFullNonTgtAppStrategyService.collHandle.appRemValidStatus is zero or one");
                return remComplValidateHandle(dateValidateDTO);
            } else {
                return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
            }
        }
        log.info("SameMainFullNonTgtAppStrategyService.collHandle.appRemStatus is not C");
        return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getRemMsg(), dateValidateDTO.getEntityId());
    }

    private ResponseDTO<?> dispHandle(DateValidateDTO dateValidateDTO, Triple<String, String, String> appRemTriple) {
        log.info("SameMainFullNonTgtAppStrategyService.dispHandle begin");
        // The right of this pair is the disposal status that getResponseDTO tests.
        Pair<String, String> statusPair = dispService.queryPrimaryStatusByAppRemperId(dateValidateDTO.getAppRemPerId());
        log.info("SameMainFullNonTgtAppStrategyService.dispHandle.statusPair -> {}", JSON.toJSONString(statusPair));
        return getResponseDTO(dateValidateDTO, appRemTriple, statusPair);
    }

    @NotNull
    private ResponseDTO<?> getResponseDTO(DateValidateDTO dateValidateDTO,
                                          Triple<String, String, String> appRemTriple,
                                          Pair<String, String> statusPair) {
        // The disposal status must be 1, otherwise the check fails before the Triple is read. With
        // status 1, record status C leads to affairsTypeHandle and any other status passes.
        if (!"1".equals(statusPair.getRight())) {
            log.info("SameMainFullNonTgtAppStrategyService.dispHandle.dispStatus is not one");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getMainDispMsg(),
                    dateValidateDTO.getEntityId());
        } else {
            log.info("SameMainFullNonTgtAppStrategyService.handleSolver.dispStatus is one");
            if ("C".equals(appRemTriple.getLeft())) {
                log.info("SameMainFullNonTgtAppStrategyService.dispHandle.appRemStatus is C");
                return affairsTypeHandle(dateValidateDTO, appRemTriple);
            } else {
                log.info("SameMainFullNonTgtAppStrategyService.dispHandle.appRemStatus is not C");
                return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
            }
        }
    }

    @NotNull
    private ResponseDTO<?> affairsTypeHandle(DateValidateDTO dateValidateDTO,
                                             Triple<String, String, String> appRemTriple) {
        // Affairs type 0 always compares with the registration effective date, whatever the valid
        // status. Otherwise, an empty valid status does the same, 0 or 1 uses the adverse record
        // date, and anything else passes.
        if ("0".equals(appRemTriple.getRight())) {
            log.info("SameMainFullNonTgtAppStrategyService.affairsTypeHandle.affairstype is zero");
            return appRemValidStatusEmptyHandle(dateValidateDTO);
        } else {
            log.info("SameMainFullNonTgtAppStrategyService.affairsTypeHandle.affairstype is not zero");
            if (StringUtils.isEmpty(appRemTriple.getMiddle())) {
                log.info("SameMainFullNonTgtAppStrategyService.affairsTypeHandle.appRemValidStatus is empty");
                return appRemValidStatusEmptyHandle(dateValidateDTO);
            } else if ("0".equals(appRemTriple.getMiddle()) || "1".equals(appRemTriple.getMiddle())) {
                log.info("SameMainFullNonTgtAppStrategyService.affairsTypeHandle.appRemValidStatus is zero or one");
                return remComplValidateHandle(dateValidateDTO);
            } else {
                return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
            }
        }
    }

    /**
     * 校验 输入日期 不早于 对向任免记录的生效日期
     */
    @NotNull
    private ResponseDTO<?> remComplValidateHandle(DateValidateDTO dateValidateDTO) {
        log.info("SameMainFullNonTgtAppStrategyService.remComplValidateHandle begin");
        Date remDate = appRemService.getAdverseAppremEffectDate(dateValidateDTO.getAppRemPerId());
        log.info("SameMainFullNonTgtAppStrategyService.remComplValidateHandle.remDate -> {}", remDate);
        // A missing adverse effective date fails with the generic null-date message.
        if (Objects.isNull(remDate)) {
            log.error("compare date is null, SameMainFullNonTgtAppStrategyService.remComplValidateHandle.remDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                    dateValidateDTO.getEntityId());
        } else if (remDate.after(dateValidateDTO.getInputDate())) {
            log.info("SameMainFullNonTgtAppStrategyService.remComplValidateHandle.remDate is after than inputDate");
            final String msg = ValidateErrorMsgUtils.getAppBeforeRemMsg(
                    DateUtils.getLocalDateStr(remDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        } else {
            log.info("SameMainFullNonTgtAppStrategyService.remComplValidateHandle.remDate is not after than inputDate");
            return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
        }
    }

    /**
     * 校验 输入日期 不早于 任免登记的生效日期
     */
    @NotNull
    private ResponseDTO<?> appRemValidStatusEmptyHandle(DateValidateDTO dateValidateDTO) {
        log.info("SameMainFullNonTgtAppStrategyService.appRemValidStatusEmptyHandle begin");
        // This date is looked up by the registration id, not by the appointment person id the
        // other lookups use.
        Date remDate = dispService.getEffectDateByAppRemRegId(dateValidateDTO.getAppRemRegId());
        // A missing registration date fails with the generic null-date message. A registration
        // date later than the input date fails with the main-appointment message carrying that
        // date. An equal or earlier one passes.
        if (Objects.isNull(remDate)) {
            log.error("compare date is null, SameMainFullNonTgtAppStrategyService.appRemValidStatusEmptyHandle.remDate is null");
            return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
                    dateValidateDTO.getEntityId());
        } else if (remDate.after(dateValidateDTO.getInputDate())) {
            log.info("SameMainFullNonTgtAppStrategyService.appRemValidStatusEmptyHandle.remDate is after than inputDate");
            final String msg = ValidateErrorMsgUtils.getMainAppMsg(DateUtils.getLocalDateStr(remDate, "yyyy-MM-dd"));
            return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
        }
        log.info("SameMainFullNonTgtAppStrategyService.appRemValidStatusEmptyHandle.remDate is not after than inputDate");
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    }
}
