/*
 * send() connects on demand, running the stream, SASL PLAIN and bind steps strictly in order. Each
 * answer is found by a regex search over the raw received text rather than by an XML parser.
 * take() clears the buffer before each request so an earlier answer cannot match. Once open, the
 * reader thread hands incoming text to drain().
 */
package backend;

/*
 * The backend's own XMPP side (no stand-in for a product: a tiny client of the real prosody server in
 * stubs/prosody): plain sockets, no TLS, SASL PLAIN, resource bind, presence, chat messages with subject,
 * thread and a unique id. Accounts are made with "prosodyctl --config <te.prosody.config> register"
 * (it also resets the password of an existing account); the backend's own (admin, translators) have the
 * user name as password, like the users' ones.
 */

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class Xmpp {

    static final String DOMAIN = Backend.setting("te.xmpp.domain", "localhost");
    static final String HOST = Backend.setting("te.xmpp.host", "127.0.0.1");
    static final int PORT = Integer.parseInt(Backend.setting("te.xmpp.port", "5222"));
    static final AtomicLong IDS = new AtomicLong();

    final String user, password, resource;
    private Socket socket;
    private Writer out;
    private final StringBuilder in = new StringBuilder();
    private volatile boolean open;

    Xmpp(String user, String password, String resource) {
        this.user = user;
        this.password = password;
        this.resource = resource;
    }

    private void connect() throws IOException {
        close();
        in.setLength(0);
        socket = new Socket();
        socket.connect(new InetSocketAddress(HOST, PORT), 5000);
        out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        final Reader reader = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
        final Socket mine = socket;
        Thread t = new Thread(() -> {
            char[] buf = new char[4096];
            try {
                int n;
                while ((n = reader.read(buf)) > 0) {
                    synchronized (in) {
                        in.append(buf, 0, n);
                        in.notifyAll();
                        if (open) {
                            drain();
                        }
                    }
                }
            } catch (IOException ignored) {
            }
            synchronized (in) {
                if (socket == mine) {
                    open = false;
                }
                in.notifyAll();
            }
        }, "xmpp-" + user);
        t.setDaemon(true);
        t.start();

        write("<?xml version='1.0'?><stream:stream to='" + DOMAIN + "' xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        String features = await("</stream:features>");
        if (!features.contains(">PLAIN<")) {
            throw new IOException("the server offers no SASL PLAIN: " + features);
        }
        String token = Base64.getEncoder().encodeToString(("\0" + user + "\0" + password).getBytes(StandardCharsets.UTF_8));
        take();
        write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>" + token + "</auth>");
        String r = await("(<success|<failure)");
        if (!r.contains("<success")) {
            throw new IOException("authentication of " + user + " failed: " + r);
        }
        take();
        write("<stream:stream to='" + DOMAIN + "' xmlns='jabber:client' "
                + "xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
        await("</stream:features>");
        take();
        write("<iq type='set' id='bind1'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>" + resource
                + "</resource></bind></iq>");
        r = await("</iq>|<iq[^>]*/>");
        if (!r.contains("type='result'") && !r.contains("type=\"result\"")) {
            throw new IOException("bind failed: " + r);
        }
        take();
        // Under RFC 6121, a server does not deliver messages sent to the bare JID to a resource
        // with negative priority. So this connection only gets messages addressed to its full JID.
        write("<presence><priority>-1</priority></presence>");
        synchronized (in) {
            open = true;
        }
        Backend.log("xmpp: " + user + "@" + DOMAIN + " connected");
    }

    /** Waits until what came in matches the pattern (regex, found anywhere); returns it all. */
    private String await(String regex) throws IOException {
        java.util.regex.Pattern pat = java.util.regex.Pattern.compile(regex);
        long end = System.currentTimeMillis() + 10000;
        synchronized (in) {
            while (!pat.matcher(in).find()) {
                long left = end - System.currentTimeMillis();
                if (left <= 0 || (socket.isClosed())) {
                    throw new IOException("no answer from the XMPP server (" + regex + "): " + in);
                }
                try {
                    in.wait(Math.min(left, 200));
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            return in.toString();
        }
    }

    private void take() {
        synchronized (in) {
            in.setLength(0);
        }
    }

    /** Logs the messages that came in and keeps only an unfinished tail. */
    private void drain() {
        // Only whole message stanzas are picked out. Any other stanza, such as an iq request from
        // the server, is dropped and never answered.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<message[\\s\\S]*?</message>").matcher(in);
        int last = 0;
        while (m.find()) {
            String body = m.group().replaceAll("(?s).*<body>(.*?)</body>.*", "$1");
            Backend.log("xmpp " + user + " got: " + (body.equals(m.group()) ? m.group() : body));
            last = m.end();
        }
        if (last > 0) {
            in.delete(0, last);
        } else if (in.length() > 65536) {
            in.setLength(0);
        }
        if (in.indexOf("<message") < 0) {
            in.setLength(0);
        }
    }

    private void write(String s) throws IOException {
        out.write(s);
        out.flush();
    }

    synchronized void close() {
        open = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Sends a chat message; connects (again) first when needed. */
    synchronized void send(String to, String subject, String body, String thread) throws IOException {
        String id = "te" + System.currentTimeMillis() + "-" + IDS.incrementAndGet();
        String stanza = "<message to='" + esc(to) + "' type='chat' id='" + id + "'>"
                + (subject == null ? "" : "<subject>" + esc(subject) + "</subject>")
                + "<body>" + esc(body) + "</body>"
                + (thread == null || thread.isEmpty() ? "" : "<thread>" + esc(thread) + "</thread>")
                + "</message>";
        for (int attempt = 0; ; attempt++) {
            try {
                if (!open) {
                    connect();
                }
                write(stanza);
                return;
            } catch (IOException e) {
                open = false;
                if (attempt >= 1) {
                    throw e;
                }
                // The account on the shared prosody may have been changed since it was made: make it again.
                Backend.accounts.made.remove(user + "\0" + password);
                Backend.accounts.ensure(user, password);
            }
        }
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** The accounts the backend makes on prosody, and its own connections. */
    static class Accounts {
        final String config;
        final Set<String> made = new HashSet<>();
        final Map<String, Xmpp> own = new HashMap<>();

        Accounts(String config) {
            this.config = config;
        }

        /** Makes (or resets) the account user@localhost with this password. */
        synchronized boolean ensure(String user, String password) {
            if (made.contains(user + "\0" + password)) {
                return true;
            }
            if (config.isEmpty()) {
                Backend.log("xmpp: no te.prosody.config, cannot make account " + user);
                return false;
            }
            try {
                Process pr = new ProcessBuilder("prosodyctl", "--config", config, "register", user, DOMAIN, password)
                        .redirectErrorStream(true).start();
                String outText = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                int rc = pr.waitFor();
                if (rc != 0) {
                    Backend.log("xmpp: prosodyctl register " + user + " failed (" + rc + "): " + outText);
                    return false;
                }
                made.add(user + "\0" + password);
                return true;
            } catch (Exception e) {
                Backend.log("xmpp: prosodyctl register " + user + ": " + e);
                return false;
            }
        }

        private Xmpp mine(String user) {
            synchronized (this) {
                Xmpp x = own.get(user);
                if (x == null) {
                    // user = password, as for the ids handed to the SDK: every backend on the shared
                    // prosody makes the same account, and a test can speak as a translator or admin.
                    ensure(user, user);
                    x = new Xmpp(user, user, "backend" + Backend.port); // own resource: backends on one prosody would kick each other
                    own.put(user, x);
                }
                return x;
            }
        }

        /** The service account the box and call tips come from ("admin": the SDK takes tips only from it). */
        Xmpp admin() {
            return mine("admin");
        }

        Xmpp translator(String id) {
            return mine(id);
        }
    }
}
