/*
 * Reuses ErrorResponse unchanged under this package, adding no members of its own.
 */
package api.model;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class ApiError extends ErrorResponse {
}
