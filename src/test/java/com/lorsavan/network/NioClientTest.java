/*
 * Exercises NioClient against a loopback peer and checks NetUtil's frame and string encoding. The
 * first test starts a one-shot echo thread on a ServerSocket and connects through a ClientCfg
 * whose factory builds EchoConnection. It then writes five bytes and waits for the peer's close to
 * reach onDisconnect, while processData gathers what arrives in received. The other tests use no
 * live peer: one connects to a port that was just closed, and the rest read NetUtil's output back
 * field by field in little-endian order.
 */
package com.lorsavan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.StringValue;
import com.lorsavan.util.NetUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class NioClientTest {

    /**
     * Appends every chunk given to processData to received and opens the latch once on disconnect;
     * the test reads received only after await returns, and CountDownLatch orders the appends
     * before that read.
     */
    static class EchoConnection extends AConnection {
        final StringBuilder received = new StringBuilder();
        final CountDownLatch disconnected = new CountDownLatch(1);

        EchoConnection(SocketChannel channel, Dispatcher dispatcher) throws IOException {
            super(channel, dispatcher);
        }

        @Override
        protected boolean processData(ByteBuffer data) {
            // Each chunk is decoded on its own; the test sends only ASCII, so however the bytes
            // are split between reads, the joined text is the same.
            received.append(StandardCharsets.UTF_8.decode(data));
            return true;
        }

        @Override
        protected void onDisconnect() {
            disconnected.countDown();
        }
    }

    private static ClientCfg cfg(int port) {
        ClientCfg cfg = new ClientCfg();
        cfg.hostName = "127.0.0.1";
        cfg.port = port;
        cfg.connectionName = "echo";
        cfg.factory = EchoConnection::new;
        return cfg;
    }

    @Test
    public void connectionExchangesBytesUntilPeerCloses() throws Exception {
        // Port 0 lets the system pick a free port, a backlog of 1 is enough for the single client,
        // and binding to loopback keeps the peer local.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // The peer reads exactly five bytes, the length of "hello", and writes them back; closing
        // the socket afterwards ends the stream, which is what the disconnect latch waits for.
        Thread echo = new Thread(() -> {
            try (Socket socket = server.accept()) {
                byte[] bytes = new byte[5];
                new DataInputStream(socket.getInputStream()).readFully(bytes);
                socket.getOutputStream().write(bytes);
            } catch (IOException e) {
                // An exception in this thread only ends the thread; the test then fails through
                // the latch timeout or the received text, not through this throw.
                throw new RuntimeException(e);
            }
        });
        echo.start();

        EchoConnection connection = (EchoConnection) new NioClient(cfg(server.getLocalPort())).connect();
        assertNotNull(connection);
        assertTrue(connection.write(ByteBuffer.wrap("hello".getBytes(StandardCharsets.UTF_8))));

        // Waits up to ten seconds for the peer's close; received is checked only afterwards, so
        // the echo is complete even if it came in more than one read.
        assertTrue(connection.disconnected.await(10, TimeUnit.SECONDS));
        assertEquals("hello", connection.received.toString());
        server.close();
    }

    @Test
    public void connectWithNothingListeningGivesNull() throws Exception {
        // The port comes from a socket that is closed at once, so nothing listens there and
        // connect is expected to return null rather than throw.
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        assertNull(new NioClient(cfg(port)).connect());
    }

    @Test
    public void messageFrameReadsBackFieldByField() throws Exception {
        StringValue message = StringValue.of("payload");
        ByteBuffer frame = ByteBuffer.wrap(NetUtil.GetByeBufferByMessage((short) 7, "session", message))
                .order(ByteOrder.LITTLE_ENDIAN);

        // Expected frame, little-endian: short message id 7, the session in ReadString's form, a
        // short message count of 1, the message type's simple name, a short byte length, then the
        // protobuf bytes, with nothing left over.
        assertEquals(7, frame.getShort());
        assertEquals("session", NetUtil.ReadString(frame));
        assertEquals(1, frame.getShort());
        assertEquals("StringValue", NetUtil.ReadString(frame));
        byte[] bytes = new byte[frame.getShort()];
        frame.get(bytes);
        assertEquals(message, StringValue.parseFrom(bytes));
        assertEquals(0, frame.remaining());

        // A null message list is expected to give a five-byte frame.
        assertEquals(5, NetUtil.GetByeBufferByMessage((short) 5, (java.util.List<GeneratedMessage>) null).length);
        byte[] raw = NetUtil.GetByeBufferByBytes((short) 1, "", new byte[] { 9, 8 });
        // Raw frame traced: id 1 as the little-endian short 1,0, the empty session as one 0 byte,
        // then 9,8 copied as given with no length in front.
        assertTrue(Arrays.equals(new byte[] { 1, 0, 0, 9, 8 }, raw));
    }

    @Test
    public void stringsWithNullAndMissingTerminator() {
        // null is written so that it reads back as "" and the next string still starts right after
        // it; "ab" reads up to its terminator, and the trailing 'c', which has no terminator, is
        // expected to read as "".
        ByteBuffer buffer = ByteBuffer.allocate(16);
        NetUtil.WriteString(buffer, null);
        NetUtil.WriteString(buffer, "ab");
        buffer.put((byte) 'c');
        buffer.flip();
        assertEquals("", NetUtil.ReadString(buffer));
        assertEquals("ab", NetUtil.ReadString(buffer));
        assertEquals("", NetUtil.ReadString(buffer));
    }
}
