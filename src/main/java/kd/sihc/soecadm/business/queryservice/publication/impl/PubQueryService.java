/* Loads personnel publication records (soecadm_pubper) by id. */
package kd.sihc.soecadm.business.queryservice.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;

public class PubQueryService implements IPubQueryService {
    @Override
    public List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList) {
        // Loads the soecadm_pubper rows for the given ids through the shared repository's id-list
        // lookup; the order of the result and how unknown ids are handled are left to that lookup.
        return CommonRepository.selectByIdList(pubPerIdList, "soecadm_pubper");
    }
}
