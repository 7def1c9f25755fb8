/*
 * Stand-in for ksoap2's SoapSerializationEnvelope (SOAP client library, not served here): holds
 * the outgoing body and, after HttpTransportSE.call, the parsed reply body.
 */
package org.ksoap2.serialization;

public class SoapSerializationEnvelope {

    public final int version;
    /** true: the request's parameters are written in the method's namespace, as .NET services expect. */
    public boolean dotNet;
    public Object bodyOut;
    /** The reply's body element (a SoapObject), set by HttpTransportSE.call. */
    public Object bodyIn;

    public SoapSerializationEnvelope(int version) {
        this.version = version;
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first child of the reply element (e.g. LoginResult of LoginResponse), or null. */
    public Object getResponse() {
        if (bodyIn instanceof SoapObject && ((SoapObject) bodyIn).getPropertyCount() > 0) {
            return ((SoapObject) bodyIn).getProperty(0);
        }
        return null;
    }
}
