/* Loads whole publicity batches (soecadm_pubbat), entries included, by id. */
package kd.sihc.soecadm.business.domain.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.publication.IPubBatDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;

public class PubBatDomainService implements IPubBatDomainService {
    @Override
    public List<DynamicObject> selectPubBatListById(List<Long> pubBatIdList) {
        // Hands the ids to CommonRepository.selectByIdList, which builds one id "in" filter and
        // loads complete soecadm_pubbat records through a helper made for this call.
        return CommonRepository.selectByIdList(pubBatIdList, "soecadm_pubbat");
    }
}
