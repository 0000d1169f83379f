package unnamed;

import java.io.IOException;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ExportException;
import java.rmi.server.RMIClientSocketFactory;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

/**
 * The link between the program's instances over java.rmi on the loopback address:
 * the first instance registers its handle; a later start finds it running and
 * hands it its arguments. The port is the setting {@value #PORT_PROPERTY}.
 */
public class RemoteInstance {

	/** What a running instance offers to a later start. */
	public interface Handle extends Remote {

		/** Takes the arguments of a later start; true when they were taken. */
		boolean open(Map<String, String> args) throws RemoteException;
	}

	static final String PORT_PROPERTY = "survey.rmiPort";
	static final int DEFAULT_PORT = 21099;
	static final String NAME = "survey-instance";

	/**
	 * All Loopback objects are equal, so every export and lookup sees one and the same factory.
	 */
	private static final Loopback SOCKETS = new Loopback();

	private Registry ownRegistry;
	private Handle exported;

	static int port() {
		// Read on every call, so a changed system property applies to the next lookup or register.
		return Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
	}

	private static Handle lookup() throws RemoteException, NotBoundException {
		Registry registry = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port(), SOCKETS);
		return (Handle) registry.lookup(NAME);
	}

	/** Whether an instance has registered its handle. */
	public boolean isRunning() throws RemoteException {
		try {
			lookup();
			return true;
		} catch (java.rmi.ConnectException | NoSuchObjectException | NotBoundException e) {
			return false;
		}
	}

	/** Hands the arguments to the running instance; false when there is none or it refused them. */
	public boolean call(Map<String, String> args) throws RemoteException {
		try {
			// Copied into a HashMap so that RMI gets a serializable map to marshal.
			return lookup().open(new HashMap<>(args));
		} catch (java.rmi.ConnectException | NoSuchObjectException | NotBoundException e) {
			return false;
		}
	}

	/** Makes the handle reachable for later starts. */
	public synchronized void register(Handle handle) {
		try {
			// Port 0 lets RMI pick the handle's own port; only the registry uses the fixed one.
			Remote stub = UnicastRemoteObject.exportObject(handle, 0, SOCKETS, SOCKETS);
			exported = handle;
			Registry registry;
			try {
				// ExportException means the port is taken, usually by another instance's registry,
				// which is then used instead.
				ownRegistry = LocateRegistry.createRegistry(port(), SOCKETS, SOCKETS);
				registry = ownRegistry;
			} catch (ExportException inUse) {
				registry = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port(), SOCKETS);
			}
			// rebind replaces a name that an instance ending without stop left bound.
			registry.rebind(NAME, stub);
		} catch (RemoteException e) {
			Log.logger.error("cannot register the instance: " + e.getMessage());
		}
	}

	/** Withdraws the handle. */
	public synchronized void stop() {
		try {
			if (exported != null) {
				Registry registry = ownRegistry != null ? ownRegistry
						: LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), port(), SOCKETS);
				registry.unbind(NAME);
			}
		} catch (RemoteException | NotBoundException e) {
			Log.logger.debug("unbind: " + e.getMessage());
		}
		// Runs even when the unbind failed; forced, so calls in progress are cut off.
		unexport(exported);
		unexport(ownRegistry);
		exported = null;
		ownRegistry = null;
	}

	private static void unexport(Remote remote) {
		if (remote == null) {
			return;
		}
		try {
			UnicastRemoteObject.unexportObject(remote, true);
		} catch (NoSuchObjectException e) {
			// not exported
		}
	}

	/** Sockets on the loopback address only. */
	static final class Loopback implements RMIClientSocketFactory, RMIServerSocketFactory, Serializable {

		private static final long serialVersionUID = 1L;

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			// The host that the stub carries is ignored; connections always go to the loopback
			// address.
			return new Socket(InetAddress.getLoopbackAddress(), port);
		}

		@Override
		public ServerSocket createServerSocket(int port) throws IOException {
			// A backlog of 0 leaves the queue length to the platform default.
			return new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
		}

		@Override
		public boolean equals(Object other) {
			return other instanceof Loopback;
		}

		@Override
		public int hashCode() {
			return Loopback.class.hashCode();
		}
	}
}
