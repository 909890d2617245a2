/*
 * Stands in for the Alipay SDK's pay parameters (not served by Maven Central): the signed order
 * string the app's server returns.
 */
package alipay;

public class PayParams {
    private String params;

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
