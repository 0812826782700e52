/*
 * ErrorResponse subclass with nothing added, giving token failures a distinct type.
 */
package app.booking.model;

import com.galdetia.doraemon.data.response.basic.ErrorResponse;

public class TokenErrorResponse extends ErrorResponse {
}
