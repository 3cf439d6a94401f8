// Stand-in for the synthesizer (AN1x, PLG150-AN or AN200): a MIDI port that keeps the Yamaha bulk dumps sent to it and answers dump and identity requests.
// The AN200 stand-in also "presses its bulk send button": when the program listens on it (sets a receiver) and sends
// nothing for half a second (MIDI > Import from MIDI waiting for the AN200), it sends all the dumps it keeps, in the order received.
package standin.synth;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

public final class StandInSynth implements MidiDevice {
	// Payload size of the blank dump answered for an address never written: {address high, address mid (-1: any), size}
	private static final int[][] SIZES = {{0x00, -1, 28}, {0x01, -1, 70}, {0x10, 0x00, 1640}, {0x10, 0x0E, 70}, {0x10, 0x10, 116}, {0x10, 0x11, 116}, {0x11, -1, 1942}};

	private final Info info;
	private final byte[] identity;
	private final Map<String, byte[]> memory = new LinkedHashMap<>();
	private final List<Transmitter> transmitters = new CopyOnWriteArrayList<>();
	private final ExecutorService replies = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "stand-in synth");
		t.setDaemon(true);
		return t;
	});
	private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
	private boolean inSysex, open;
	private final boolean sendsBulk;
	private volatile int received;

	/** @param identity family, member and version bytes of the identity reply; null: no reply */
	StandInSynth(String name, byte[] identity, boolean sendsBulk) {
		this.info = new Info(name, "an.factory stand-in", "Stand-in synthesizer", "1.0") { };
		this.identity = identity;
		this.sendsBulk = sendsBulk;
	}

	private void listening() {
		int seen = received;
		replies.submit(() -> {
			Thread.sleep(500);
			List<byte[]> dumps;
			synchronized (this) {
				dumps = new ArrayList<>(memory.values());
			}
			if (seen == received)
				for (byte[] dump : dumps)
					send(dump);
			return null;
		});
	}

	private synchronized void receive(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xFF;
			if (b == 0xF0) {
				incoming.reset();
				inSysex = true;
			} else if (!inSysex || (b == 0xF7 && i == 0 && bytes.length > 1))
				continue;
			incoming.write(b);
			if (b == 0xF7) {
				inSysex = false;
				received++;
				answer(incoming.toByteArray());
			}
		}
	}

	private void answer(byte[] m) {
		if (m.length == 6 && m[1] == 0x7E && m[3] == 0x06 && m[4] == 0x01) {
			if (identity != null) {
				byte[] reply = new byte[7 + identity.length];
				System.arraycopy(new byte[] {(byte) 0xF0, 0x7E, m[2], 0x06, 0x02, 0x43}, 0, reply, 0, 6);
				System.arraycopy(identity, 0, reply, 6, identity.length);
				reply[reply.length - 1] = (byte) 0xF7;
				reply(reply);
			}
		} else if (m.length >= 8 && m[1] == 0x43) {
			if ((m[2] & 0xF0) == 0x00 && m.length > 11)
				memory.put(key(m[3], m[6], m[7], m[8]), m.clone());
			else if ((m[2] & 0xF0) == 0x20) {
				byte[] dump = memory.get(key(m[3], m[4], m[5], m[6]));
				dump = dump != null ? dump.clone() : blank(m[3], m[4], m[5], m[6]);
				if (dump != null) {
					dump[2] = (byte) (m[2] & 0x0F);
					reply(dump);
				}
			}
		}
	}

	private static String key(byte model, byte high, byte mid, byte low) {
		return model + "/" + high + "/" + mid + "/" + low;
	}

	private static byte[] blank(byte model, byte high, byte mid, byte low) {
		for (int[] s : SIZES) {
			if (model == 0x5C && s[0] == high && (s[1] == -1 || s[1] == mid)) {
				byte[] d = new byte[11 + s[2]];
				byte[] head = {(byte) 0xF0, 0x43, 0x00, 0x5C, (byte) (s[2] >> 7), (byte) (s[2] & 0x7F), high, mid, low};
				System.arraycopy(head, 0, d, 0, head.length);
				d[d.length - 2] = (byte) (-(head[4] + head[5] + high + mid + low) & 0x7F);
				d[d.length - 1] = (byte) 0xF7;
				return d;
			}
		}
		return null;
	}

	private void reply(byte[] bytes) {
		replies.submit(() -> {
			Thread.sleep(20);
			send(bytes);
			return null;
		});
	}

	private void send(byte[] bytes) throws InvalidMidiDataException {
		SysexMessage message = new SysexMessage(bytes, bytes.length);
		for (Transmitter t : transmitters) {
			Receiver r = t.getReceiver();
			if (r != null)
				r.send(message, -1);
		}
	}

	@Override
	public Info getDeviceInfo() {
		return info;
	}

	@Override
	public void open() {
		open = true;
	}

	@Override
	public void close() {
		open = false;
	}

	@Override
	public boolean isOpen() {
		return open;
	}

	@Override
	public long getMicrosecondPosition() {
		return -1;
	}

	@Override
	public int getMaxReceivers() {
		return -1;
	}

	@Override
	public int getMaxTransmitters() {
		return -1;
	}

	@Override
	public Receiver getReceiver() {
		return new Receiver() {
			@Override
			public void send(MidiMessage message, long timeStamp) {
				if (message instanceof SysexMessage)
					receive(message.getMessage());
			}

			// Closing has no effect in this stub: the receiver keeps accepting messages, whereas
			// the Receiver contract has send throw IllegalStateException once it is closed.
			@Override
			public void close() {
			}
		};
	}

	@Override
	public List<Receiver> getReceivers() {
		// Always empty in this stub, though getReceiver hands out receivers; the MidiDevice
		// contract has getReceivers list the active, unclosed receivers.
		return Collections.emptyList();
	}

	@Override
	public Transmitter getTransmitter() {
		Transmitter t = new Transmitter() {
			private Receiver receiver;

			@Override
			public void setReceiver(Receiver receiver) {
				this.receiver = receiver;
				if (sendsBulk && receiver != null)
					listening();
			}

			@Override
			public Receiver getReceiver() {
				return receiver;
			}

			@Override
			public void close() {
				transmitters.remove(this);
			}
		};
		transmitters.add(t);
		return t;
	}

	@Override
	public List<Transmitter> getTransmitters() {
		return Collections.unmodifiableList(transmitters);
	}
}
