/*
 * Stand-in for the sign-in service's account details of a user.
 */
package jetbrains.jetpass.rest.dto;

public class DetailsJSON {
}
