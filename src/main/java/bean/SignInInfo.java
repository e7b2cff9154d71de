package bean;

/** What a sign-in answers; SignInRequest creates it but reads nothing into it. */
public class SignInInfo {
}
