/*
 * Plain data holder for one student entry: a display name, port, client id, hosted server and two
 * contact strings. Every field stays null until its setter runs.
 */
package co.syrozo.student;

public class Student {

    private String name;
    private String port;
    private String clientId;
    private String hostedServer;
    private String contact1;
    private String contact2;

    public String getContact2() {
        return contact2;
    }

    public void setContact2(String contact2) {
        this.contact2 = contact2;
    }

    public String getContact1() {
        return contact1;
    }

    public void setContact1(String contact1) {
        this.contact1 = contact1;
    }

    public String getHostedServer() {
        return hostedServer;
    }

    public void setHostedServer(String hostedServer) {
        this.hostedServer = hostedServer;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * Returns only the name, which is null until setName has run, so anything that renders a
     * Student through toString shows just that name.
     */
    @Override
    public String toString() {
        return this.name;
    }

}
