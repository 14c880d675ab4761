/*
 * Stand-in for the race server that GamepadSocketServer talks to by UDP on port 26000. It keeps each
 * room's racers (the rooms themselves are ServerStandIn's, made by getnewroom.asp) with the name,
 * timestamp, distance, ready flag, end flag and member id each one last sent, and answers every
 * datagram with "CODE;,;" and one entry per racer, fields split by ",," and each entry ended by ";;".
 * Codes: B1 the sender is ready (or leads), B2 not ready, B3 the sender left, B5 the race has started,
 * B8 the room is disbanded or unknown.
 */
package standin.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

import static java.nio.charset.StandardCharsets.UTF_8;

class RaceService implements Runnable {

	private final DatagramSocket socket;

	RaceService(DatagramSocket socket) {
		this.socket = socket;
	}

	public void run() {
		byte[] buf = new byte[4096];
		while (true) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(in);
				String reply;
				synchronized (ServerStandIn.LOCK) {
					reply = answer(new String(in.getData(), 0, in.getLength(), UTF_8));
				}
				byte[] out = reply.getBytes(UTF_8);
				socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
			} catch (IOException e) {
				return;
			}
		}
	}

	/**
	 * The message is "account,;,Command,,roomId,,account,,name,,timestamp,,distance,,isReady,,isEnd,,memberid,,DropOutflag,;,account".
	 */
	static String answer(String msg) {
		String[] parts = msg.split(",;,", -1);
		String[] f = (parts.length > 1 ? parts[1] : "").split(",,", -1);
		ServerStandIn.Room room = f.length < 10 ? null : ServerStandIn.rooms.get(f[1].trim());
		if (room == null) return "B8;,;";
		String account = ServerStandIn.low(f[2]), command = f[0].trim(), code;
		boolean leader = account.equals(room.leader);
		if (command.equals("A4")) {
			room.joined.remove(account);
			room.race.remove(account);
			code = "B3";
		} else if (command.equals("A8") && leader) {
			room.status = "0";
			code = "B8";
		} else if (room.status.equals("0")) {
			code = "B8";
		} else if (!ServerStandIn.join(room, account)) {
			code = "B3";
		} else {
			if (command.equals("A5") && leader) room.status = "2";
			String name = f[3].isEmpty() ? ServerStandIn.shown(ServerStandIn.members.get(account)) : f[3];
			room.race.put(account, new String[]{name, f[4], f[5], f[6], f[7], f[8]});
			code = room.status.equals("2") ? "B5" : f[6].equals("1") || f[6].equals("5") ? "B1" : "B2";
		}
		StringBuilder b = new StringBuilder(code).append(";,;");
		for (String[] entry : room.race.values()) b.append(String.join(",,", entry)).append(";;");
		return b.toString();
	}
}
