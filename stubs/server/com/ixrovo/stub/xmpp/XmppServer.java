// Stand-in for the consult chat's XMPP server (tests only): one domain, SASL PLAIN login without TLS (its own
// users, or the gateway's users with their tokens), resource binding, message routing between users, offline
// storage and a record of the acks received.
package com.ixrovo.stub.xmpp;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.parsers.DocumentBuilderFactory;

public class XmppServer {

    /** An ack a user sent back: who sent it, to whom, its namespace and its properties. */
    public static class Ack {
        public final String from;
        public final String to;
        public final String xmlns;
        public final Map<String, String> properties;

        Ack(String from, String to, String xmlns, Map<String, String> properties) {
            this.from = from;
            this.to = to;
            this.xmlns = xmlns;
            this.properties = properties;
        }
    }

    private final String domain;
    private final ServerSocket serverSocket;
    private final Map<String, String> passwords = new HashMap<>();
    private com.ixrovo.stub.gateway.Gateway accounts;
    private final Map<String, Session> online = new HashMap<>();
    private final Map<String, List<String>> offline = new HashMap<>();
    private final List<Ack> acks = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong();
    private volatile boolean running = true;

    private XmppServer(String domain, int port) throws IOException {
        this.domain = domain;
        serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::acceptLoop, "xmpp-standin-accept");
        t.setDaemon(true);
        t.start();
    }

    public static XmppServer start(String domain) throws IOException {
        return new XmppServer(domain, 0);
    }

    /** On the given port (the one the app's settings name). */
    public static XmppServer start(String domain, int port) throws IOException {
        return new XmppServer(domain, port);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        running = false;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        List<Session> sessions;
        synchronized (this) {
            sessions = new ArrayList<>(online.values());
            online.clear();
        }
        for (Session s : sessions) {
            s.close();
        }
    }

    public synchronized void addUser(String user, String password) {
        passwords.put(user, password);
    }

    /** Also lets each user of the gateway log in with a valid user token of theirs, as the app does. */
    public synchronized void useAccounts(com.ixrovo.stub.gateway.Gateway gateway) {
        accounts = gateway;
    }

    public synchronized boolean isOnline(String user) {
        return online.containsKey(user);
    }

    public synchronized List<Ack> acks() {
        return new ArrayList<>(acks);
    }

    /**
     * Sends a chat message with this body from one user to another: at once when the receiver is
     * online, else when it next logs in.
     */
    public void sendMessage(String fromUser, String toUser, String body) {
        String stanza = "<message xmlns='jabber:client' type='chat' id='s" + ids.incrementAndGet() + "' from='" + fromUser + "@" + domain
                + "' to='" + toUser + "@" + domain + "'><body>" + escape(body) + "</body></message>";
        route(toUser, stanza);
    }

    private void route(String toUser, String stanza) {
        Session target;
        synchronized (this) {
            target = online.get(toUser);
            if (target == null) {
                offline.computeIfAbsent(toUser, k -> new ArrayList<>()).add(stanza);
                return;
            }
        }
        target.write(stanza);
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Session session = new Session(socket);
                Thread t = new Thread(session::run, "xmpp-standin-session");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    private final class Session {
        private final Socket socket;
        private OutputStream out;
        private String user;
        private String resource;
        private boolean authenticated;

        Session(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                out = socket.getOutputStream();
                Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
                XmlTokens tokens = new XmlTokens(in);
                StringBuilder stanza = null;
                int depth = 0;
                String token;
                while ((token = tokens.next()) != null) {
                    if (token.startsWith("<?")) {
                        continue;
                    }
                    if (token.startsWith("<stream:stream")) {
                        depth = 1;
                        openStream();
                        continue;
                    }
                    if (token.startsWith("</stream:stream")) {
                        write("</stream:stream>");
                        break;
                    }
                    boolean isTag = token.startsWith("<");
                    boolean closing = token.startsWith("</");
                    boolean selfClosing = isTag && token.endsWith("/>");
                    if (depth == 1 && isTag && !closing) {
                        stanza = new StringBuilder();
                    }
                    if (stanza != null) {
                        stanza.append(token);
                    }
                    if (isTag && !closing && !selfClosing) {
                        depth++;
                    } else if (closing) {
                        depth--;
                    }
                    if (depth == 1 && stanza != null && isTag) {
                        handle(stanza.toString());
                        stanza = null;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                // Any exception, including a stanza the XML parser rejects, ends here in a closed
                // socket with no stream:error sent first, unlike an RFC 6120 server, which reports
                // an error such as xml-not-well-formed before closing.
                close();
            }
        }

        private void openStream() {
            write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                    + ids.incrementAndGet() + "' from='" + domain + "' version='1.0' xml:lang='en'>");
            if (!authenticated) {
                write("<stream:features><mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms></stream:features>");
            } else {
                write("<stream:features><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/></stream:features>");
            }
        }

        private void handle(String xml) throws Exception {
            Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
            switch (e.getTagName()) {
                case "auth":
                    auth(e);
                    break;
                case "iq":
                    iq(e);
                    break;
                case "message":
                    message(e, xml);
                    break;
                // Unlike an RFC 6121 server, presence is neither broadcast to other users nor
                // stored, so a contact's presence never reaches anyone.
                default:
                    // presence and the rest need no answer
                    break;
            }
        }

        private void auth(Element e) {
            // The authorization identity in parts[0] is ignored and any other shape of the decoded
            // string fails, whereas an RFC 4616 server also checks that the authenticated user may
            // act as a given authorization identity.
            String[] parts = new String(Base64.getDecoder().decode(e.getTextContent().trim()), StandardCharsets.UTF_8).split("\0", -1);
            String name = parts.length == 3 ? parts[1] : "";
            String password = parts.length == 3 ? parts[2] : null;
            boolean ok;
            synchronized (XmppServer.this) {
                ok = password != null && (password.equals(passwords.get(name)) || accounts != null
                        && accounts.isValid(password) && name.equals(String.valueOf(accounts.tokenOf(password).uid)));
            }
            if (ok) {
                user = name;
                authenticated = true;
                write("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
            } else {
                write("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
            }
        }

        private void iq(Element e) {
            String id = e.getAttribute("id");
            Element bind = child(e, "bind");
            if (!authenticated) {
                write("<iq type='error' id='" + id + "'><error type='auth'><not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
            }
            if (bind != null) {
                Element res = child(bind, "resource");
                resource = res != null ? res.getTextContent() : "r" + ids.incrementAndGet();
                write("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + user + "@" + domain + "/"
                        + resource + "</jid></bind></iq>");
                List<String> queued;
                synchronized (XmppServer.this) {
                    online.put(user, this);
                    queued = offline.remove(user);
                }
                if (queued != null) {
                    for (String s : queued) {
                        write(s);
                    }
                }
                return;
            }
            // Every other iq, such as a roster request or a ping, gets an empty result here, while
            // an RFC 6121 server answers a roster get with the roster items and an unsupported
            // request with a service-unavailable error.
            write("<iq type='result' id='" + id + "' to='" + user + "@" + domain + "/" + resource + "'/>");
        }

        private void message(Element e, String xml) {
            String to = e.getAttribute("to");
            // Only the local part of the address is used, so a message to any domain is delivered
            // to the local user of that name, with no server-to-server routing.
            String toUser = to.contains("@") ? to.substring(0, to.indexOf('@')) : to;
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && ((Element) n).hasAttribute("xmlns") && !"body".equals(((Element) n).getTagName())) {
                    Map<String, String> props = new HashMap<>();
                    for (Node p = n.getFirstChild(); p != null; p = p.getNextSibling()) {
                        if (p instanceof Element) {
                            props.put(((Element) p).getTagName(), p.getTextContent());
                        }
                    }
                    synchronized (XmppServer.this) {
                        acks.add(new Ack(user, toUser, ((Element) n).getAttribute("xmlns"), props));
                    }
                }
            }
            // The message is routed even when this session has not logged in, with user and
            // resource still null, whereas an RFC 6120 server rejects stanzas before
            // authentication and binding.
            String routed = xml.replaceFirst("<message", "<message from='" + user + "@" + domain + "/" + resource + "'");
            route(toUser, routed);
        }

        private Element child(Element e, String tag) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element && tag.equals(((Element) n).getTagName())) {
                    return (Element) n;
                }
            }
            return null;
        }

        synchronized void write(String s) {
            try {
                out.write(s.getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void close() {
            synchronized (XmppServer.this) {
                if (user != null && online.get(user) == this) {
                    online.remove(user);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Splits a character stream into tags (with their attributes) and the text between them.
     */
    static final class XmlTokens {
        private final Reader in;
        private int pending = -1;

        XmlTokens(Reader in) {
            this.in = in;
        }

        String next() throws IOException {
            int c = pending >= 0 ? pending : in.read();
            pending = -1;
            if (c < 0) {
                return null;
            }
            StringBuilder sb = new StringBuilder();
            if (c == '<') {
                char quote = 0;
                sb.append('<');
                while ((c = in.read()) >= 0) {
                    sb.append((char) c);
                    if (quote != 0) {
                        if (c == quote) {
                            quote = 0;
                        }
                    } else if (c == '\'' || c == '"') {
                        quote = (char) c;
                    } else if (c == '>') {
                        break;
                    }
                }
                return sb.toString();
            }
            while (c >= 0 && c != '<') {
                sb.append((char) c);
                c = in.read();
            }
            pending = c;
            return sb.toString();
        }
    }
}
