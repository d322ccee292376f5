/* Stand-in for the sibling module's template scenes: the parser service key of each use-scene id. */
package kd.sihc.soebs.common.enums;

import java.util.Arrays;

public enum TempManageEnum {
    PUBLICITY("5", "PublicityManageImpl");

    private final String sceneId;
    private final String serviceKey;

    TempManageEnum(String sceneId, String serviceKey) {
        this.sceneId = sceneId;
        this.serviceKey = serviceKey;
    }

    public static String getValue(String sceneId) {
        return Arrays.stream(values()).filter(scene -> scene.sceneId.equals(sceneId)).map(scene -> scene.serviceKey)
                .findFirst().orElse(null);
    }
}
