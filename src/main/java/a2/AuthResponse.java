/*
 * Holds one certification answer as two final strings, set once by the constructor. Neither is
 * checked, so any value, null included, reaches the getters unchanged.
 */
package a2;

/**
 * The pay service's answer to a real-name certification: the age status ("0" unknown, "1" under
 * 18, "2" adult) and the birthday ("yyyyMMdd"), both read from the ID number.
 */
public class AuthResponse {
    private final String ageStatus;
    private final String birthday;

    public AuthResponse(String ageStatus, String birthday) {
        this.ageStatus = ageStatus;
        this.birthday = birthday;
    }

    public String getAgeStatus() {
        return ageStatus;
    }

    public String getBirthday() {
        return birthday;
    }
}
