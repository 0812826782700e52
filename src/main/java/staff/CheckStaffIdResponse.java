/*
 * Empty response type: Gson has no fields to fill, so the contents of any reply body are dropped.
 */
package staff;

public class CheckStaffIdResponse {
}
