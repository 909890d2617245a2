package testsupport;

import org.junit.rules.ExternalResource;

import config.AppConfig;
import stubserver.ApiServer;

/** Starts the stub API server for a test and points the app's API settings at it. */
public class StubServerRule extends ExternalResource {
    private ApiServer server;

    public ApiServer server() {
        return server;
    }

    @Override
    protected void before() throws Throwable {
        server = ApiServer.start(0);
        AppConfig config = AppConfig.Companion.getInstance();
        config.setBaseUrl(server.baseUrl());
        config.setRegisterBaseUrl(server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
