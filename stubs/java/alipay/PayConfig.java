/*
 * Stands in for the Alipay SDK's pay configuration (not served by Maven Central); PaymentStarter
 * takes it with the order parameters.
 */
package alipay;

public class PayConfig {
}
