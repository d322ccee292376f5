/*
 * Handles the same main, full-time, different-authority appointment as the validated variant, but
 * for when the validation flag is false. handleSolver fetches the status and the latest date,
 * fails only when the latest date is null or in a narrow case under status "C", and passes
 * everything else. Under "C" an empty second status, or "0"/"1" combined with a move status other
 * than B or C, leads to a date check against a triple fetched for the person. Unlike the validated
 * variant, it never terminates a registration, and its date-check failure carries no message.
 */
package kd.sihc.soecadm.business.domain.validate.strategy.extend;

import com.alibaba.fastjson.JSON;

import java.util.Date;
import java.util.Objects;

import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soecadm.business.domain.validate.strategy.ValidateStrategyService;
import kd.sihc.soecadm.common.dto.datecompare.DateValidateDTO;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.ValidateErrorMsgUtils;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.lang3.tuple.Triple;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** @Description: 交叉任免主任职全日制任命不需校验时的策略 */
public class CrossMainFullSecondFormAppStrategyService extends ValidateStrategyService {

  /**
   * This differs from the validated variant only in the last flag, so for a given DTO at most one
   * of the two strategies matches.
   */
  @Override
  public Boolean matchStrategyHandle(DateValidateDTO dateValidateDTO) {
    // 任命/非同一权限/主任职/全日制/不需校验
    return AppRemTypeEnum.APPOINT == dateValidateDTO.getAppRemType()
        && !dateValidateDTO.getSamePerAuth()
        && dateValidateDTO.getMainApp()
        && dateValidateDTO.getFullTimeApp()
        && !dateValidateDTO.getValidate();
  }

  @Override
  public ResponseDTO<?> handleSolver(DateValidateDTO dateValidateDTO) {
    log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.dto -> {}", JSON.toJSONString(dateValidateDTO));

    String appRemStatus = appRemService.getAdverseAppremStatus(dateValidateDTO.getAppRemPerId());
    log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.appRemStatus is -> {}", appRemStatus);
    Date latestDate = validateService.getAllPositionAndJobLatestDate(dateValidateDTO.getEmployeeId());

    // The null check runs before the status branch. A missing latest date therefore fails even for
    // non-"C" statuses that would otherwise pass unconditionally.
    log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.latestDate is -> {}", latestDate);

    // 取不到任职最晚日期时直接校验不通过
    if (Objects.isNull(latestDate)) {
      log.error("compare date is null, CrossMainFullSecondFormAppStrategyService.handleSolver.latestDate is null");
      return new ResponseDTO<>(Boolean.FALSE, ValidateErrorMsgUtils.getNullErrorMsg(), dateValidateDTO.getEntityId());
    }
    // Under "C", an empty second status goes to the date helper and "0" or "1" goes to the move
    // check. Any other value leaves the if and passes at the final return.
    if ("C".equals(appRemStatus)) {
      // 取消
      log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.appRemStatus is -> C");
      // 查看任免数据
      String appRemValidStatus =
          appRemService.getAdverseAppremStatusByAppremperIdAndAppremregId(dateValidateDTO.getAppRemPerId());
      log.info("compare date is null, CrossMainFullSecondFormAppStrategyService.handleSolver.appRemValidStatus is -> {}",
          appRemValidStatus);
      if (StringUtils.isEmpty(appRemValidStatus)) {
        // 为空  表示是任免取消单
        log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.appRemValidStatus is -> empty");
        return appRemValidStatusEmptyHandle(dateValidateDTO, latestDate);
      } else {
        // 状态为0或1时需要校验异动单
        if ("0".equals(appRemValidStatus) || "1".equals(appRemValidStatus)) {
          log.info("CrossMainFullSecondFormAppStrategyService.handleSolver.appRemValidStatus is -> zero");
          return getMoveValidateHandle(dateValidateDTO, latestDate);
        }
      }
    }
    // 其余情况直接通过
    return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
  }


  @Nullable
  private ResponseDTO<?> getMoveValidateHandle(DateValidateDTO dateValidateDTO, Date latestDate) {
    // The pair must be non-null because getLeft is called on it directly. For status B or C the
    // move date is never read.
    Pair<String, Date> moveInfoPair = appRemService.getMoveInfo(dateValidateDTO.getAppRemRegId());
    log.info("CrossMainFullSecondFormAppStrategyService.getMoveValidateHandle.moveInfoPair is -> {}", JSON.toJSONString(moveInfoPair));

    if ("B".equals(moveInfoPair.getLeft()) || "C".equals(moveInfoPair.getLeft())) {
      // 异动状态为B或C时直接通过
      log.info("CrossMainFullSecondFormAppStrategyService.getMoveValidateHandle.moveStatus is B or C");
      return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
    } else {
      log.info("CrossMainFullSecondFormAppStrategyService.getMoveValidateHandle.moveStatus is not B or C");
      return appRemValidStatusEmptyHandle(dateValidateDTO, latestDate);
    }
  }

  /**
   * Fails only when latestDate is strictly after the input date and the triple's flag is true with
   * a date that is null or after the input. For example, with a latest date one day after the
   * input, a triple of (true, id, null) fails. A triple whose date equals the input passes, and a
   * false flag passes. The registration id in the middle slot is not used here.
   */
  @NotNull
  private ResponseDTO<Long> appRemValidStatusEmptyHandle(DateValidateDTO dateValidateDTO, Date latestDate) {
    log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.method begin");
    if (latestDate.after(dateValidateDTO.getInputDate())) {
      log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.latestDate is after than inputDate");
      Triple<Boolean, Long, Date> triple = appRemService.getAdverseAppRemStatus(dateValidateDTO.getAppRemPerId());
      log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.pair -> {}", JSON.toJSONString(triple));
      if (triple.getLeft() && (Objects.isNull(triple.getRight()) || triple.getRight().after(dateValidateDTO.getInputDate()))) {
        // This failure response carries no message text, unlike the validated variant.
        return new ResponseDTO<>(Boolean.FALSE, dateValidateDTO.getEntityId());
      }
    } else {
      log.info("CrossMainFullSecondFormAppStrategyService.appRemValidStatusEmptyHandle.latestDate is not after than inputDate");
    }
    return new ResponseDTO<>(Boolean.TRUE, dateValidateDTO.getEntityId());
  }

}
