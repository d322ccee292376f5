/*
 * Decides whether the effective date of an appointment passes validation when the appointment is a
 * main, full-time post under a different authority and validation is requested.
 * matchStrategyHandle picks this strategy from flags on the DTO. handleSolver reads the latest
 * date among the employee's position and job records and compares it with the input date. The path
 * it takes depends on the status string returned for the appointment person. Under status "C" it
 * also looks at a second status and possibly a move record. The shared helper can automatically
 * terminate a related appointment registration when the date check passes, so validation here can
 * also write data.
 */
package kd.sihc.soecadm.business.domain.validate.strategy.extend;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.ValidateErrorMsgUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;

/** @Description: 交叉任免主任职全日制任命校验策略 */
public class CrossMainFullAppStrategyService extends ValidateStrategyService {

  /**
   * All five conditions must hold. The flags are Boolean getters that are auto-unboxed, so each
   * must return a non-null value.
   */
  @Override
  public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
    // 任命/非同一权限/主任职/全日制/需校验
    return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType()
        && !dateValidateDTO.getSamePerAuth()
        && dateValidateDTO.getMainApp()
        && dateValidateDTO.getFullTimeApp()
        && dateValidateDTO.getValidate();
  }

  @Override
  public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
    // The status and the latest date are both fetched before the null check, so both lookups run
    // even when the method then fails early.
    log.info("CrossMainFullAppStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));
    // 是取消还是调整
    String appRemStatus = appRemService.getAdverseAppremStatus(dateValidateDTO.getAppRemPerId());

    log.info("CrossMainFullAppStrategyService.handleSolver.appRemStatus is -> {}", appRemStatus);
    // 时间校验
    Date latestDate = validateService.getAllPositionAndJobLatestDate(dateValidateDTO.getEmployeeId());

    log.info("CrossMainFullAppStrategyService.handleSolver.latestDate is -> {}", latestDate);

    // 取不到任职最晚日期时直接校验不通过
    if (Objects.isNull(latestDate)) {
      log.error("compare date is null, CrossMainFullAppStrategyService.handleSolver.latestDate is null");
      return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(), dateValidateDTO.getEntityId());
    }

    // The failure message is built once with the latest date formatted as yyyy-MM-dd. It is passed
    // into both helpers, so every failing branch that uses it reports the same date.
    String msg = ValidateErrorMsgUtils.getAppBeforeAllPosMsg(DateUtils.getLocalDateStr(latestDate, "yyyy-MM-dd"));

    // Any status other than "C", including null, goes to the adjustment branch. Putting the
    // literal first in "C".equals keeps a null status from throwing.
    if ("C".equals(appRemStatus)) {
      // 取消
      log.info("CrossMainFullAppStrategyService.handleSolver.appRemStatus is -> C");
      // 查看任免数据
      String appRemValidStatus =
          appRemService.getAdverseAppremStatusByAppremperIdAndAppremregId(dateValidateDTO.getAppRemPerId());
      log.info("compare date is null , CrossMainFullAppStrategyService.handleSolver.appRemValidStatus is -> {}",
          appRemValidStatus);
      // StringUtils.isEmpty treats both null and "" as empty. Either one goes to the helper that
      // may terminate a registration automatically.
      if (StringUtils.isEmpty(appRemValidStatus)) {
        // 为空  表示是任免取消单
        log.info("CrossMainFullAppStrategyService.handleSolver.appRemValidStatus is -> empty");
        return appRemValidStatusEmptyHandle(dateValidateDTO, latestDate, msg);
      }

      // 状态为0或1时需要校验异动单
      if ("0".equals(appRemValidStatus) || "1".equals(appRemValidStatus)) {
        log.info("CrossMainFullAppStrategyService.handleSolver.appRemValidStatus is zero or one");
        // For "0" or "1" the move record decides the result. Any other non-empty value falls
        // through and passes without a date comparison.
        return getMoveValidateHandle(dateValidateDTO, latestDate, msg);
      }

      // 其他状态直接通过
      return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    } else {
      // Fails only when latestDate is strictly after the input date. A latest date one day after
      // the input fails, and the same day passes.
      log.info("CrossMainFullAppStrategyService.handleSolver.appRemStatus is not C");
      // 调整  直接判断任职经历最晚日期
      if (latestDate.after(dateValidateDTO.getInputDate())) {
        log.info("CrossMainFullAppStrategyService.handleSolver.latestDate is after than inputDate");
        return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
      } else {
        log.info("CrossMainFullAppStrategyService.handleSolver.latestDate is not after than inputDate");
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
      }
    }
  }

  /**
   * Reads the move status and move date by registration id. For status B or C, the move date is
   * compared with the input date and a move-specific message is used. For any other status the
   * latest date decides. When latestDate is after the input, the helper's first branch repeats
   * that comparison and returns the failure with msg, so no termination happens on this path.
   */
  @NotNull
  private ResponseDTO<?> getMoveValidateHandle(DateValidateDTO dateValidateDTO, Date latestDate,
      String msg) {
    // The pair is dereferenced without a null check, so getMoveInfo must return a pair. For status
    // B or C its date must also be present.
    Pair<String, Date> moveInfoPair = appRemService.getMoveInfo(dateValidateDTO.getAppRemRegId());

    log.info("CrossMainFullAppStrategyService.getMoveValidateHandle.moveInfoPair is -> {}",
        JSON.toJSONString(moveInfoPair));
    if ("B".equals(moveInfoPair.getLeft()) || "C".equals(moveInfoPair.getLeft())) {
      // 异动状态为B或C时  异动日期晚于生效日期则不通过
      log.info("CrossMainFullAppStrategyService.getMoveValidateHandle.moveStatus is B or C");
      if (moveInfoPair.getRight().after(dateValidateDTO.getInputDate())) {
        log.info("CrossMainFullAppStrategyService.getMoveValidateHandle.moveDate is after than inputDate");
        String moveMsg = ValidateErrorMsgUtils.getAppBeforeMoveMsg(
            DateUtils.getLocalDateStr(moveInfoPair.getRight(), "yyyy-MM-dd"));
        return new ResponseDTO<>(Boolean.FALSE, moveMsg, dateValidateDTO.getEntityId());
      } else {
        log.info("CrossMainFullAppStrategyService.getMoveValidateHandle.moveDate is not after than inputDate");
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
      }
    } else {
      if (latestDate.after(dateValidateDTO.getInputDate())) {
        log.info("CrossMainFullAppStrategyService.getMoveValidateHandle.latestDate is after than inputDate");
        return appRemValidStatusEmptyHandle(dateValidateDTO, latestDate, msg);
      } else {
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
      }
    }
  }

  /**
   * Fails with msg when latestDate is after the input date. Otherwise it passes, and unless the
   * form id is "soecadm_completedisp" it first fetches a triple for the person. When the triple's
   * flag is true and its date is null or after the input date, it loads the registration whose id
   * is in the middle slot and terminates it with the automatic type.
   */
  @NotNull
  private ResponseDTO<Long> appRemValidStatusEmptyHandle(DateValidateDTO dateValidateDTO, Date latestDate,
      String msg) {
    log.info("CrossMainFullAppStrategyService.appRemValidStatusEmptyHandle.method begin");
    if (latestDate.after(dateValidateDTO.getInputDate())) {
      log.info("CrossMainFullAppStrategyService.appRemValidStatusEmptyHandle.latestDate is after than inputDate");
      return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
    } else {
      log.info("CrossMainFullAppStrategyService.appRemValidStatusEmptyHandle.latestDate is not after than inputDate");
      if (!"soecadm_completedisp".equals(dateValidateDTO.getFormId())) {
        log.info("CrossMainFullAppStrategyService.appRemValidStatusEmptyHandle is coll");
        Triple<Boolean, Long, Date> triple = appRemService.getAdverseAppRemStatus(dateValidateDTO.getAppRemPerId());
        log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.pair -> {}", JSON.toJSONString(triple));
        // The date check uses strict after. A triple date one day after the input, or a null date,
        // triggers termination. A date equal to the input does not. The flag is unboxed and must
        // be non-null.
        if (triple.getLeft() && (Objects.isNull(triple.getRight()) || triple.getRight().after(dateValidateDTO.getInputDate()))) {
          // 自动终止对应的任免登记
          log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle finish begin");
          DynamicObject appRemRegInfo = ServiceFactory.getService(AppRemRegQueryService.class)
              .getAppRemRegInfo(triple.getMiddle());

          log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.updateAppRemRegTermination");
          // 完结
          ServiceFactory.getService(AppRemRegApplicationService.class).updateAppRemRegTermination(appRemRegInfo,
              AppRemTerminateTypeEnum.TERMINATE_AUTOMATIC);
        }
      }
      // Returns a pass whether or not a termination was carried out.
      return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    }
  }
}
