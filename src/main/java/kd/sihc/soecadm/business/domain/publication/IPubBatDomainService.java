/* Reads publicity batches (soecadm_pubbat). */
package kd.sihc.soecadm.business.domain.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface IPubBatDomainService {
    /**
     * Returns the batch records for the given ids; PubBatDomainService reads them with one id "in"
     * filter.
     */
    List<DynamicObject> selectPubBatListById(List<Long> pubBatIdList);
}
