package jetbrains.jetpass.rest.dto;

/**
 * Stand-in for the sign-in service's account details of a user.
 */
public class DetailsJSON {
}
