/*
 * Validates the effective date of a part-time appointment under a different authority when
 * validation is requested. handleSolver resolves a post id by applying the POST_MAP function for
 * the DTO's post pattern. It then asks validateService for the employee's relations that match the
 * company, admin org and post, passing "2". When a match exists, the input date must be strictly
 * after the returned latest date. When none exists, the input must not be before the employee's
 * earliest relation start date.
 */
package kd.sihc.soecadm.business.domain.validate.strategy.extend;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Objects;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.DateUtils;
import kd.sihc.soecadm.common.utils.ValidateErrorMsgUtils;

import org.apache.commons.lang3.tuple.Pair;
import org.jetbrains.annotations.NotNull;

/** @Description: 交叉任免非全日制任命校验策略 */
public class CrossNonFullAppStrategyService extends ValidateStrategyService {

  /**
   * The main-appointment flag is not checked, so this strategy covers both main and non-main
   * part-time appointments.
   */
  @Override
  public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
    // 任命/非同一权限/非全日制/需校验
    return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType()
        && !dateValidateDTO.getSamePerAuth()
        && !dateValidateDTO.getFullTimeApp()
        && dateValidateDTO.getValidate();
  }

  @Override
  public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
    log.info("CrossNonFullAppStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));
    String postPattern = dateValidateDTO.getPostPattern();

    // The post pattern must be a key in POST_MAP, because the function looked up there is applied
    // without a null check.
    Pair<String, Long> postPair =
        Pair.of(postPattern, POST_MAP.get(postPattern).apply(dateValidateDTO));

    log.info("CrossNonFullAppStrategyService.handleSolver.postPair -> {}", JSON.toJSONString(postPair));

    Pair<Boolean, Date> expirePair =
        validateService.getAllSameListEmpposorgrels(dateValidateDTO.getEmployeeId(),
            dateValidateDTO.getCompanyId(), dateValidateDTO.getAdminOrgId(), postPair, "2");
    // A null result fails with the generic null-date message before either comparison runs.
    if (Objects.isNull(expirePair)){
      log.error("compare date is null, CrossNonFullAppStrategyService.handleSolver.pair is null");
      return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(),
          dateValidateDTO.getEntityId());
    }
    log.info("CrossNonFullAppStrategyService.handleSolver.pair -> {}", JSON.toJSONString(expirePair));

    // 存在相同任职时，比较其最晚日期
    if (expirePair.getLeft()) {
      return getResponseDTO(dateValidateDTO, expirePair);
    } else {
      // 不存在时，生效日期不能早于最早一条任职经历的开始日期
      log.info("CrossMainFullAppStrategyService.handleSolver.pair is not exists");
      // startDate is used without a null check, so this lookup must return a date whenever no
      // matching relation exists.
      Date startDate =
          validateService.getAllListEmpPosOrgRelStartDate(dateValidateDTO.getEmployeeId());

      // Strict after means a start date equal to the input passes, while a start date one day
      // after the input fails with the formatted start date.
      if (startDate.after(dateValidateDTO.getInputDate())) {
        log.info("CrossMainFullAppStrategyService.handleSolver.pair.earliestDate is after than inputDate");
        String msg = ValidateErrorMsgUtils
            .getFullAppNotBeforeMsg(DateUtils.getLocalDateStr(startDate, "yyyy-MM-dd"));
        return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
      } else {
        log.info("CrossMainFullAppStrategyService.handleSolver.pair.earliestDate is not after than inputDate");
        return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
      }
    }
  }

  /**
   * Passes only when the latest date is strictly before the input. A latest date one day before
   * the input passes, and an equal date fails, which is the opposite of how equality is treated in
   * the start-date branch.
   */
  @NotNull
  private ResponseDTO<Long> getResponseDTO(DateValidateDTO dateValidateDTO, Pair<Boolean, Date> expirePair) {
    // 存在的话那么要晚于最晚日期
    log.info("CrossMainFullAppStrategyService.handleSolver.pair is exists");
    if (expirePair.getRight().before(dateValidateDTO.getInputDate())) {
      log.info("CrossMainFullAppStrategyService.handleSolver.pair.latestDate is before than inputDate");
      return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    } else {
      log.info("CrossMainFullAppStrategyService.handleSolver.pair.latestDate is not before than inputDate");
      String msg = ValidateErrorMsgUtils.getFullAppAfterMsg(
          DateUtils.getLocalDateStr(expirePair.getRight(), "yyyy-MM-dd"));
      return new ResponseDTO<>(Boolean.FALSE, msg, dateValidateDTO.getEntityId());
    }
  }
}
