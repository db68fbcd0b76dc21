/*
 * Wraps the JDK com.sun.net.httpserver server with a map from context path to handler. Handlers
 * come from direct registerHandler calls or from script classes reported by an HttpLoader attached
 * in initialize. Before startService, registrations only fill the map. startService creates the
 * server, adds one context per entry and sets running; after that, register and unregister also
 * add or remove live contexts. shutdown stops the server at once and clears running but keeps the
 * map, so a later startService installs the same contexts again.
 */
package com.lorsavan.http;

import com.lorsavan.script.ScriptManager;
import com.lorsavan.util.string;
import com.sun.net.httpserver.HttpHandler;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpServer {
    private static final Logger logger = LoggerFactory.getLogger(HttpServer.class);
    /**
     * Keys are context paths passed to createContext; each path holds at most one handler.
     */
    private Map<String,HttpHandler> handlers = new HashMap<>();
    private com.sun.net.httpserver.HttpServer server;
    /**
     * startService binds to this; it must first be set by a port constructor or by initialize with
     * a positive port.
     */
    private InetSocketAddress address;
    private boolean running = false;
    private ScriptManager scriptManager;
    /**
     * Stored so reload can load the same descriptor again.
     */
    private String scriptDescriptor = "";

    public HttpServer(){

    }
    public HttpServer(int port){
        address = new InetSocketAddress(port);
    }

    /**
     * A null, empty or "*" hostname binds the wildcard address on the given port.
     */
    public HttpServer(String hostname,int port){
        if(hostname==null || hostname.equals("") || hostname.equals("*")) {
            address = new InetSocketAddress(port);
        }else{
            address = new InetSocketAddress(hostname,port);
        }
    }

    /**
     * Passes port -1, so the address set earlier is kept.
     */
    public void initialize(String scriptDescriptor) {
        initialize(null, -1, scriptDescriptor);
    }

    public void initialize(int port, String scriptDescriptor) {
        initialize("*", port, scriptDescriptor);
    }

    /**
     * A port of zero or less leaves address unchanged, and a null or empty descriptor skips script
     * loading; for example, initialize("*", 8080, "") only sets the wildcard address on port 8080.
     */
    public void initialize(String hostname, int port, String scriptDescriptor) {
        try {
            if(port>0) {
                if (hostname == null || hostname.equals("") || hostname.equals("*")) {
                    address = new InetSocketAddress(port);
                } else {
                    address = new InetSocketAddress(hostname, port);
                }
            }
            this.scriptDescriptor = scriptDescriptor;
            if (!string.IsNullOrEmpty(this.scriptDescriptor)) {
                scriptManager = new ScriptManager();
                scriptManager.setClassListener(new HttpLoader(this));
                scriptManager.load(scriptDescriptor);
            }
        }catch(Exception e){
            logger.error("HttpServer.initialize is error : ",e);
        }

    }


    /**
     * stop(0) waits no time for exchanges in progress.
     */
    public void shutdown() {
        running = false;
        if (scriptManager != null) {
            scriptManager.shutdown();
        }

        try {
            if (server != null) {
                server.stop(0);
            }
        } catch (Exception e) {
            logger.warn("ioReactor shutdown is error : ", e);
        }
        server = null;
    }

    /**
     * Reinitializes with the stored descriptor and port -1, so the bound address is kept and a
     * running server is neither stopped nor restarted.
     */
    public void reload() {
        if (scriptManager != null) {
            scriptManager.shutdown();
        }
        initialize(scriptDescriptor);
    }

    /**
     * newInstance needs a public no-arg constructor; failures are logged, not thrown.
     */
    public void registerHandler(Class<? extends MyHttpHandler> handlerClass) {
        try {
            registerHandler(handlerClass.newInstance());
        } catch (Exception e) {
            logger.warn("registerHandler(Class<? extends MyHttpHandler> object) is error : ", e);
        }
    }

    public void registerHandler(MyHttpHandler handler) {
        try {
            registerHandler(handler.getPattern(), handler);
        } catch (Exception e) {
            logger.warn("registerHandler(MyHttpHandler handler) is error : ", e);
        }
    }

    /**
     * A duplicate pattern is refused and logged, so the first handler keeps its path; when
     * running, the new context is created immediately.
     */
    public void registerHandler(String pattern, HttpHandler handler) {
        try {
            if (string.IsNullOrEmpty(pattern) || handler == null) {
                throw new Exception(string.Format("handler or pattern is null or empty  key : {}   object : {}", pattern, handler));
            }
            HttpHandler oldHandler = handlers.get(pattern);
            if (oldHandler != null) {
                throw new Exception(string.Format("handler with name {} is used by {} can't override with {} ", pattern, oldHandler.getClass().getName(), handler.getClass().getName()));
            }
            handlers.put(pattern, handler);
            if(running){
                server.createContext(pattern, handler);
            }
            logger.info("registerHandler succeed  key = '{}'  Handler = '{}'", pattern, handler.getClass().getName());
        } catch (Exception e) {
            logger.warn("registerHandler(String pattern,HttpHandler handler) is error : ", e);
        }
    }
    /**
     * Matches the exact runtime class and removes it under the pattern the instance reports.
     */
    public void unregisterHandler(Class<? extends MyHttpHandler> handlerClass) {
        for (HttpHandler handler : handlers.values()){
            if(handler.getClass() == handlerClass && handler instanceof MyHttpHandler) {
                MyHttpHandler myHandler = (MyHttpHandler) handler;
                unregisterHandler(myHandler.getPattern());
                break;
            }
        }
    }

    /**
     * An unknown pattern produces only a warning.
     */
    public void unregisterHandler(String pattern) {
        try {
           if(!handlers.containsKey(pattern)){
               throw new Exception("unregisterHandler pattern is not exist : "+pattern);
           }
           handlers.remove(pattern);
           if(running) {
               server.removeContext(pattern);
           }
        } catch (Exception e) {
            logger.warn("unregisterHandler ", e);
        }
    }

    /**
     * Empties the map only, which changes what a later startService installs; contexts already on
     * the server are not touched here.
     */
    public void unregisterAllHandler() {
       handlers.clear();
    }


    /**
     * A second call while running returns without doing anything.
     */
    public void startService() {
        if (running) {
            return;
        }
        try {

            logger.debug("http server is start launch   {}:{}", address.getHostName(), address.getPort());
            // A backlog of 0 lets the system choose its default queue length.
            server = com.sun.net.httpserver.HttpServer.create(address, 0);
            for(Map.Entry<String, HttpHandler> pair:handlers.entrySet()) {
                server.createContext(pair.getKey(), pair.getValue());
            }
            // A null executor makes the JDK use its default, which runs handlers on the thread
            // created by start.
            server.setExecutor(null);
            server.start();
            // Set only after start succeeds, so a failed start leaves running false and can be
            // retried.
            running = true;
            logger.info("http server is start succeed   {}:{}", address.getHostName(), address.getPort());
        } catch (Exception e) {
            logger.error("start httpserver is error : ", e);
        }
    }

}
