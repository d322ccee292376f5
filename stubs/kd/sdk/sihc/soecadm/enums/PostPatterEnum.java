/* Stand-in for the sibling SDK's post patterns, each with its number: position, job, standard position. */
package kd.sdk.sihc.soecadm.enums;

public enum PostPatterEnum {
    POSITION("1"), JOB("2"), STDPOSITION("3");

    private final String number;

    PostPatterEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
