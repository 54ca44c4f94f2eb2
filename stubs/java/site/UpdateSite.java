package site;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.ftpserver.ConnectionConfigFactory;
import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

/**
 * Stands in for the update site the product talks to: the selection server
 * ("SurfinService", the code server of the settings) and the FTP servers that
 * hold the update files.  It serves a folder of update packages:
 * <pre>
 *   pub/SystemRecognizer.class       the system recognizer (copied from the classpath)
 *   &lt;Fix-ID&gt;/Fix.properties          Fix-Description, then Attribute=value criteria
 *   &lt;Fix-ID&gt;/recognizers/...         Recognizer-Files (UpgradeRecognizer.class, Upgrade.properties, UpgradeIcon.gif)
 *   &lt;Fix-ID&gt;/basefiles/...           Fix-Files (UpgradeInstaller.class and the files it installs)
 *   &lt;Fix-ID&gt;/docs/...                Doc-Files (UpgradeReadme.htm)
 *   client/Update.zip                a new client package (newclient/InstallClient.class ...)
 * </pre>
 * HTTP: POST /SurfinService/hello answers the SS-FILELISTS records of the system
 * recognizer, and when the client package is newer than the caller's level (its
 * User-Agent) ACTION=backlevel with NEW-USER-AGENT, SS-CLIENTFILELISTS and PACKAGESIZE; POST /SurfinService/mycomputer reads the machine's attributes
 * ({k=v, k=v}) and answers the update database comment of the packages whose
 * criteria they meet.  A criterion value is a list of choices separated by '|',
 * a choice ending in '*' matches by prefix.  FTP: Apache FtpServer, anonymous,
 * rooted at the folder.
 * Settings (system properties): site.dir (target/site), site.host (127.0.0.1),
 * site.port (80, HTTP), site.ftp.port (21: the product's FTP sessions use 21),
 * site.client.level (the level of client/Update.zip, e.g. SSClientWkGrp/1.00; none: no new client).
 */
public class UpdateSite implements Runnable
{
	static File dir;
	static String host;
	Socket s;

	UpdateSite(Socket s)
	{
		this.s = s;
	}

	public static void main(String args[]) throws Exception
	{
		dir = new File(System.getProperty("site.dir", "target/site")).getAbsoluteFile();
		host = System.getProperty("site.host", "127.0.0.1");
		int port = Integer.parseInt(System.getProperty("site.port", "80"));
		int ftpPort = Integer.parseInt(System.getProperty("site.ftp.port", "21"));

		// the system recognizer served is the project's own
		File pub = new File(dir, "pub");
		pub.mkdirs();
		InputStream in = UpdateSite.class.getResourceAsStream("/SystemRecognizer.class");
		if (in == null)
			throw new IOException("SystemRecognizer.class not on the classpath");
		OutputStream out = new FileOutputStream(new File(pub, "SystemRecognizer.class"));
		copy(in, out);
		out.close();

		startFtp(ftpPort);

		ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(host));
		System.out.println("UpdateSite: http " + host + ":" + port + ", ftp " + host + ":" + ftpPort + ", folder " + dir);
		while (true)
			new Thread(new UpdateSite(ss.accept())).start();
	}

	static void startFtp(int ftpPort) throws Exception
	{
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress(host);
		lf.setPort(ftpPort);
		lf.setIdleTimeout(60);
		DataConnectionConfigurationFactory dcf = new DataConnectionConfigurationFactory();
		dcf.setPassiveAddress(host);
		dcf.setPassiveExternalAddress(host);
		lf.setDataConnectionConfiguration(dcf.createDataConnectionConfiguration());
		sf.addListener("default", lf.createListener());

		// the product's sessions are never closed: allow many at once
		ConnectionConfigFactory ccf = new ConnectionConfigFactory();
		ccf.setAnonymousLoginEnabled(true);
		ccf.setMaxLogins(1000);
		ccf.setMaxAnonymousLogins(1000);
		sf.setConnectionConfig(ccf.createConnectionConfig());

		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("anonymous");
		user.setHomeDirectory(dir.getPath());
		um.save(user);
		sf.setUserManager(um);

		FtpServer server = sf.createServer();
		server.start();
	}

	public void run()
	{
		try
		{
			DataInputStream in = new DataInputStream(s.getInputStream());
			StringTokenizer st = new StringTokenizer(in.readLine());
			String method = st.nextToken();
			String entity = st.nextToken();
			int len = 0;
			String agent = "";
			String line;
			while ((line = in.readLine()) != null && line.trim().length() != 0)
			{
				int i = line.indexOf(':');
				if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("Content-length"))
					len = Integer.parseInt(line.substring(i + 1).trim());
				if (i > 0 && line.substring(0, i).trim().equalsIgnoreCase("User-Agent"))
					agent = line.substring(i + 1).trim();
			}
			byte body[] = new byte[len];
			in.readFully(body);

			String head = "";
			String content = "";
			int code = 200;
			if (entity.equals("/SurfinService/hello"))
				head = "SS-FILELISTS: " + record(new File(dir, "pub"), "SystemRecognizer.class", "system") + "\r\n" + backlevel(agent);
			else if (entity.equals("/SurfinService/mycomputer"))
				content = "<!-- " + updates(attributes(new String(body, "ISO-8859-1"))) + " -->";
			else
				code = 404;
			System.out.println("UpdateSite: " + method + " " + entity + " -> " + code);

			OutputStream out = s.getOutputStream();
			byte data[] = content.getBytes("ISO-8859-1");
			out.write(("HTTP/1.0 " + code + (code == 200 ? " OK" : " Not Found") + "\r\n" + head
				+ "Content-Type: text/html\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(data);
			out.flush();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try { s.close(); } catch (IOException e) {}
	}

	/**
	 * The self-update headers when the client package is newer than the caller's level.
	 */
	static String backlevel(String agent)
	{
		String level = System.getProperty("site.client.level", "");
		File client = new File(dir, "client");
		File zip = new File(client, "Update.zip");
		if (!zip.isFile() || level.compareTo(agent) <= 0)
			return "";
		return "ACTION: backlevel\r\nNEW-USER-AGENT: " + level + "\r\nSS-CLIENTFILELISTS: " + record(client, "Update.zip", ".")
			+ "\r\nPACKAGESIZE: " + zip.length() + "\r\n";
	}

	/**
	 * The machine's attributes as sent by the manager: a Hashtable printed as {k=v, k=v}.
	 */
	static Properties attributes(String body)
	{
		Properties p = new Properties();
		body = body.trim();
		if (body.startsWith("{") && body.endsWith("}"))
			body = body.substring(1, body.length() - 1);
		StringTokenizer st = new StringTokenizer(body, ",");
		while (st.hasMoreTokens())
		{
			String kv = st.nextToken();
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(kv.substring(0, i).trim(), kv.substring(i + 1).trim());
		}
		return p;
	}

	/**
	 * The update database entries of the packages whose criteria the attributes meet.
	 */
	static String updates(Properties attrs) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		String ids[] = dir.list();
		java.util.Arrays.sort(ids);
		for (int i = 0; i < ids.length; i++)
		{
			File fix = new File(dir, ids[i]);
			File fp = new File(fix, "Fix.properties");
			if (!fp.isFile())
				continue;
			Properties p = new Properties();
			FileInputStream fin = new FileInputStream(fp);
			p.load(fin);
			fin.close();
			if (!meets(attrs, p))
				continue;
			sb.append("[Fix-ID=" + ids[i] + "} ");
			sb.append("Fix-Description=" + p.getProperty("Fix-Description", ids[i]) + "} ");
			sb.append("Recognizer-Files=" + records(new File(fix, "recognizers"), "recognizers") + "} ");
			sb.append("Fix-Files=" + records(new File(fix, "basefiles"), "basefiles") + "} ");
			sb.append("Doc-Files=" + records(new File(fix, "docs"), "docs") + "} ");
		}
		return sb.toString().trim();
	}

	static boolean meets(Properties attrs, Properties criteria)
	{
		for (Enumeration e = criteria.propertyNames(); e.hasMoreElements(); )
		{
			String key = (String)e.nextElement();
			if (key.equals("Fix-Description"))
				continue;
			String value = attrs.getProperty(key);
			if (value == null)
				return false;
			boolean met = false;
			StringTokenizer st = new StringTokenizer(criteria.getProperty(key), "|");
			while (st.hasMoreTokens() && !met)
			{
				String choice = st.nextToken().trim();
				met = choice.endsWith("*") ? value.startsWith(choice.substring(0, choice.length() - 1)) : value.equals(choice);
			}
			if (!met)
				return false;
		}
		return true;
	}

	/**
	 * FTP records (server user password B|A path file size fixID) of the files of a folder, ';'-separated.
	 */
	static String records(File folder, String fixID)
	{
		String names[] = folder.list();
		if (names == null)
			return "";
		java.util.Arrays.sort(names);
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < names.length; i++)
		{
			if (new File(folder, names[i]).isFile())
				sb.append((sb.length() == 0 ? "" : ";") + record(folder, names[i], fixID));
		}
		return sb.toString();
	}

	static String record(File folder, String name, String fixID)
	{
		String path = folder.getAbsolutePath().substring(dir.getPath().length()).replace(File.separatorChar, '/');
		return host + " anonymous . B " + path + " " + name + " " + new File(folder, name).length() + " " + fixID;
	}

	static void copy(InputStream in, OutputStream out) throws IOException
	{
		byte buf[] = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
	}
}
