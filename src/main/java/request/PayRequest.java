package request;

/**
 * Body of Ach_command.pay (ACH payment); the app sends no fields of its own.
 */
public class PayRequest {
}
