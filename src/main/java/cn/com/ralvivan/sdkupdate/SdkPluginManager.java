/*
 * Keeps one process-wide registry of classes implementing the SDK interfaces, loaded from the
 * newest downloaded plugin package or, when that fails, from three built-in classes. Packages live
 * under the app-private StIDCard directory: folder "1" holds one subfolder per numeric version,
 * each with a class list "a" and a dex archive "a.jar", while folder "0" holds raw downloads.
 * findImplementation loads the list lazily once and caches interface lookups; startUpdate runs
 * tryUpdate on a daemon thread to fetch and unpack a newer version under a file lock. Once the
 * list is set it is not reloaded, so a new version is only seen by a fresh instance.
 */
package cn.com.ralvivan.sdkupdate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.com.ralvivan.sdkdefault.mediator.BCardRead;
import cn.com.ralvivan.sdkdefault.mediator.NCardRead;
import cn.com.ralvivan.sdkdefault.mediator.OCardRead;

import dalvik.system.DexClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class SdkPluginManager {

	private static SdkPluginManager instance = new SdkPluginManager();

	/**
	 * Null until the first findImplementation call, then either the unmodifiable list loaded from
	 * the jar or the built-in fallback list.
	 */
	private List plugins;
	/**
	 * Set only by getRootDir; getPrimaryDir and getSecondaryDir build on it, so getRootDir must
	 * run before them.
	 */
	private static File cacheDir = null;
	private static File primaryDir = null;
	private static File secondaryDir = null;

	/**
	 * Set by startUpdate and never cleared here, so only the first startUpdate call in a process
	 * starts a thread.
	 */
	private final static AtomicBoolean updating = new AtomicBoolean(false);
	/**
	 * Maps an interface Class to the plugin Class found for it; misses are not stored.
	 */
	private HashMap implCache = new HashMap();
	private HashMap jarImplCache = new HashMap();

	private SdkPluginManager() {

	}

	public static final synchronized SdkPluginManager getInstance() {
		return instance;
	}

	/**
	 * Creates a missing directory with mkdirs and throws IOException if it still does not exist
	 * afterwards; an existing plain file at the path is deleted.
	 */
	private final static File ensureDirectory(File dir) throws IOException {
		if (!dir.exists()) {
			dir.mkdirs();
			if (!dir.exists()) {
				throw new IOException("无法创建SDK总目录");
			} else {
				return dir;
			}
		}
		if (dir.exists()) {
			if (dir.isDirectory()) {

			} else {

				dir.delete();
				dir.exists();
			}
		}
		return dir;
	}

	/**
	 * Chooses the newest valid version folder in storeDir, deletes every other version folder, and
	 * loads the classes listed in its "a" file from its "a.jar". Returns null when storeDir is
	 * empty or holds no valid version; a listed class that cannot be found raises
	 * ClassNotFoundException.
	 */
	@SuppressWarnings("unchecked")
	private List loadPlugins(Context appContext,
			File storeDir) throws IOException,
			ClassNotFoundException {
		if (storeDir.exists() && !storeDir.isDirectory()) {
			deleteRecursively(storeDir);
		}
		File verDir = null;
		if (!storeDir.exists()) {
			storeDir.mkdirs();
			if (!storeDir.exists()) {

				throw new FileNotFoundException(storeDir.toString() + " no exists");
			}
		} else {
			File[] children = storeDir.listFiles();
			if (null != children && children.length != 0) {

				ArrayList versionDirs = new ArrayList();
				for (int i = 0; i < children.length; i++) {

					versionDirs.add(children[i]);
				}
				for (int i = 0; i < versionDirs.size(); i++) {

					File file = (File) versionDirs.get(i);
					String name = file.getName();
					// "-1" is tryUpdate's unpack folder and "x" its lock file, so both are left
					// out of the list without being deleted.
					if ((name.equals("-1")) || (name.equals("x"))) {
						versionDirs.remove(i);
						i--;
					} else if (true
							&& (file.isDirectory()
									&& (new File(file, "a").exists() && new File(
											file, "a.jar").exists()))) {

					} else {

						// Any other entry that is not a directory holding both "a" and "a.jar" is
						// removed from disk.
						deleteRecursively(file);
						versionDirs.remove(i);
						i--;
					}
				}
				// Sorted ascending by number, then every entry but the last is deleted; folders 3,
				// 12 and 7 sort to 3, 7, 12, so 3 and 7 are deleted and 12 is used.
				Collections.sort(versionDirs, new VersionComparator(this));
				while (versionDirs.size() > 1) {
					deleteRecursively((File) versionDirs.remove(0));
				}
				if (versionDirs.size() > 0) {

					verDir = (File) versionDirs.remove(0);
				}
			} else {
				verDir = null;
			}
		}
		if (verDir == null) {
			return null;
		}
		// "a" lists the class names to load from "a.jar", one per line
		File descriptorFile = new File(verDir, "a");
		File jarFile = new File(verDir, "a.jar");
		String[] clazzNames = null;
		FileInputStream fis = new FileInputStream(descriptorFile);
		byte[] contents = new byte[(int) descriptorFile.length()];
		// Repeats the read until the buffer is full, because a single read may return fewer bytes
		// than requested.
		for (int i = 0; i < contents.length; i += fis.read(contents, i, contents.length
				- i))
			;
		fis.close();

		// Splits on runs of carriage return, line feed or '|' characters, so "a.B\r\nc.D" gives
		// two names; empty names are skipped in the loading loop below.
		clazzNames = new String(contents).split("[\r|\n]+");
		for (int i = 0; i < clazzNames.length; i++) {
			if (null != clazzNames[i]) {
				clazzNames[i] = clazzNames[i].trim();
			}
		}
		// "b" is the dex optimization output folder. It is wiped and re-created on every load, so
		// output from an earlier jar is not reused.
		File optimizedDirectory = new File(verDir, "b");
		deleteRecursively(optimizedDirectory);
		optimizedDirectory.mkdirs();
		if (!optimizedDirectory.exists()) {
			throw new IOException("op files cannt create");
		}
		// The version folder itself is passed as the native library search path, and the app's
		// class loader is the parent.
		DexClassLoader dexLoader = new DexClassLoader(jarFile.getAbsolutePath(),
				optimizedDirectory.getAbsolutePath(), jarFile.getParentFile()
						.getAbsolutePath(), appContext.getClassLoader());
		ArrayList clazzes = new ArrayList();
		for (int j = 0; j < clazzNames.length; j++) {
			if ((null == clazzNames[j]) || (clazzNames[j].length() == 0)) {
				continue;
			}
			Class clazz = dexLoader.loadClass(clazzNames[j]);
			if (null != clazz) {
				clazzes.add(clazz);
			}
		}
		// Publishes the chosen folder and jar path as system properties for other code in the
		// process.
		if (null == plugins) {
			System.setProperty("idcard.sdk.current.fullpath", verDir
					.getAbsolutePath());

			System.setProperty("idcard.sdk.current.fullpathname", jarFile
					.getAbsolutePath());
		}

		return Collections.unmodifiableList(clazzes);
	}

	/**
	 * Extracts every file entry of the archive into destDir and creates parent folders as needed.
	 * Entries or targets containing "../" are skipped, existing files are replaced, and each
	 * extracted file is made readable and executable for all users.
	 */
	private static void unzip(String sourceFile, String destDir, boolean override)
			throws IOException {
		File file = new File(sourceFile);

		if (null != destDir && destDir.contains("../"))
			return;

		File destFolder = new File(destDir);
		if (!destFolder.exists() || !destFolder.isDirectory()) {
			destFolder.mkdirs();
		}

		int BUFF_SIZE = 1024;
		byte[] buff = new byte[BUFF_SIZE];
		int readedBytes;
		ZipFile zf = new ZipFile(file);
		for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
			ZipEntry entry = ((ZipEntry) entries.nextElement());
			if (null != entry.getName() && entry.getName().contains("../"))
				continue;
			String file2Create = destDir + File.separator + entry.getName();
			if (null != file2Create && file2Create.contains("../"))
				continue;
			// The parent folder is everything before the last separator in the target path.
			int lastSpace = file2Create.lastIndexOf(File.separator);
			String path = "";
			if (lastSpace != -1) {
				path = file2Create.substring(0, lastSpace);
			}
			File parent = new File(path);
			if (!parent.exists() || !parent.isDirectory()) {
				parent.mkdirs();
			}
			if (entry.isDirectory()) {

			} else {
				File file2c = new File(file2Create);
				if (file2c.exists()) {
					SecurityManager sm = new SecurityManager();
					sm.checkDelete(file2Create);
					file2c.delete();
				}
				BufferedOutputStream os = new BufferedOutputStream(
						new FileOutputStream(file2c));
				BufferedInputStream is = new BufferedInputStream(zf
						.getInputStream(entry));
				while ((readedBytes = is.read(buff, 0, BUFF_SIZE)) != -1) {
					os.write(buff, 0, readedBytes);
				}
				os.flush();
				os.close();
				file2c.setReadable(true, false);
				file2c.setExecutable(true, false);
			}

		}
		zf.close();
	}

	/**
	 * Returns true only when a newer version has been downloaded, unpacked and renamed into place.
	 * It returns false when the server version is not a number, is not newer than every numeric
	 * local folder, already exists, or fails to unpack. An exclusive lock on the "x" file is held
	 * for the whole run so that concurrent updaters wait for each other.
	 */
	final boolean tryUpdate(Context appContext, final URL verUrl,
			final URL dlUrl) throws IOException, InterruptedException {
		File alternativeVerDir = getPrimaryDir();
		File verContainerDir = getSecondaryDir();
		if (!alternativeVerDir.exists()) {
			alternativeVerDir.mkdirs();
			if (!alternativeVerDir.exists() || !alternativeVerDir.isDirectory()) {
				throw new IOException("无法创建SDK下载目录");
			}
		}

		if (!verContainerDir.exists()) {
			verContainerDir.mkdirs();
			if (!verContainerDir.exists() || !verContainerDir.isDirectory()) {
				throw new IOException("无法创建已下载SDK目录");
			}
		}

		File lockFile = new File(secondaryDir, "x");
		if (!lockFile.exists() || !lockFile.isFile()) {
			deleteRecursively(lockFile);
			lockFile.createNewFile();
			if (!lockFile.exists() || !lockFile.isFile()) {
				throw new IOException("lockFile cannot be create");
			}
		}
		FileOutputStream lockFos = new FileOutputStream(lockFile);
		FileLock fileLock = lockFos.getChannel().lock();

		try {
			// Clears leftovers of an earlier run, such as raw downloads and a half-unpacked "-1"
			// folder; failures here are ignored so the update still proceeds.
			clearDirectory(alternativeVerDir);

			File effectiveVerDir = new File(verContainerDir, "-1");
			if (effectiveVerDir.exists()) {
				deleteRecursively(effectiveVerDir);
			}

		} catch (Exception ignore) {

		}
		try {
			byte[] buf = HttpFetcher.fetchBytes(verUrl);
			String newVersion = new String(buf).trim();
			{

				try {
					// If the server replies "12" and local folders 7 and 12 exist, then 12 <= 12
					// and the method returns false. Non-numeric local names such as "x" are
					// skipped.
					long remoteVer = Long.valueOf(newVersion);
					File[] localVers = verContainerDir.listFiles();
					for (int i = 0; i < localVers.length; i++) {
						try {
							long localVer = Long.valueOf(localVers[i]
									.getName());
							if (remoteVer <= localVer) {
								return false;
							}

						} catch (Exception ignore) {

						}
					}
				} catch (Exception ignore) {
					return false;
				}
			}
			File destDir = new File(verContainerDir, newVersion);
			// Unpacking into "-1" and then renaming means loadPlugins, which ignores "-1", never
			// picks up a half-extracted version.
			File tmpDir = new File(verContainerDir, "-1");
			if (destDir.exists()) {
				return false;
			}
			File dlPlugin = File.createTempFile("000", "000",
					alternativeVerDir);

			HttpFetcher.downloadToFile(dlUrl, dlPlugin);
			try {
				unzip(dlPlugin.getAbsolutePath(), tmpDir.getAbsolutePath(),
						false);
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(appContext);
				// The version is recorded in the default shared preferences only after unpacking
				// succeeds.
				sp.edit().putString("SOFTJARVER", newVersion).commit();
			} catch (Exception ex) {
				deleteRecursively(dlPlugin);
				deleteRecursively(tmpDir);
				return false;
			}
			// A failed rename throws IOException instead of returning false; the lock is still
			// released in the finally block.
			if (!tmpDir.renameTo(destDir)) {
				throw new IOException(tmpDir.toString() + " cannot be renamed to "
						+ destDir.toString());
			}
			return true;
		} finally {
			try {
				fileLock.release();
			} catch (Exception IGNORE) {

			}
			try {
				lockFos.close();
			} catch (Exception IGNORE) {

			}
		}
	}

	/**
	 * Caches the app-private "StIDCard" directory on the first call and ensures that it exists on
	 * every call.
	 */
	static final synchronized File getRootDir(Context appContext)
			throws IOException {
		if (null == cacheDir) {
			Log.e("SL","StIDCard");
			cacheDir = appContext.getDir("StIDCard",
					Context.MODE_PRIVATE);
		}
		ensureDirectory(cacheDir);
		return cacheDir;
	}

	/**
	 * Deletes children before their parent because File.delete fails on a non-empty directory.
	 * Null or missing files are ignored, and failed deletions are silent.
	 */
	private final static void deleteRecursively(File file) {
		if (file == null)
			return;
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteRecursively(child);
				}
			}
		}
		file.delete();
		file.exists();

	}

	/**
	 * Empties dir but keeps the directory itself; it throws IllegalArgumentException when the path
	 * is a plain file.
	 */
	private final static void clearDirectory(File dir) {
		if (null == dir)
			return;
		if (!dir.exists())
			return;
		if (!dir.isDirectory()) {
			throw new IllegalArgumentException(dir.toString() + "不是一个目录");
		}
		File[] childrenFiles = dir.listFiles();
		if (childrenFiles == null || childrenFiles.length == 0) {
			return;
		}
		for (File f : childrenFiles) {
			deleteRecursively(f);
		}

	}

	final static File getPrimaryDir() throws IOException {
		if (null == primaryDir) {
			primaryDir = new File(cacheDir, "0");
		}
		ensureDirectory(primaryDir);
		return primaryDir;
	}

	final static File getSecondaryDir() throws IOException {
		if (null == secondaryDir) {
			secondaryDir = new File(cacheDir, "1");
		}
		ensureDirectory(secondaryDir);
		return secondaryDir;
	}

	/**
	 * Returns the first plugin class that declares iface directly among its own interfaces and
	 * caches that match, or returns null. appContext may be null only after the plugin list has
	 * been loaded.
	 */
	public final Class findImplementation(Context appContext,
			Class iface) {

		synchronized (this) {
			if ((null == plugins && null == appContext) || null == iface) {
				throw new IllegalArgumentException();
			}
			if (null == plugins) {
				// The single-pass loop lets each failure break out to the built-in fallback below.
				do {
					try {
						File rootDir = getRootDir(appContext);
						File primaryDirTmp = getPrimaryDir();
						File secondaryDirTmp = getSecondaryDir();
						File iVerDir;
						iVerDir = getSecondaryDir();
						try {
							plugins = loadPlugins(

							appContext, iVerDir);
							if (null == plugins) {
								break;
							}
						} catch (ClassNotFoundException ex) {
							break;
						}
					} catch (IOException ex) {
						break;
					}

				} while (false);

				// Used when there is no version folder, a listed class is missing, or an
				// IOException occurs; other exceptions propagate to the caller.
				if (null == plugins) {
					plugins = new ArrayList();
					plugins.add(NCardRead.class);
					plugins.add(OCardRead.class);
					plugins.add(BCardRead.class);
				}
			}
			Object existing = implCache.get(iface);
			if (null == existing) {
				for (int i = 0; i < plugins.size(); i++) {

					Class plugin = (Class) plugins.get(i);
					Class[] classes = plugin.getInterfaces();
					// getInterfaces lists only directly implemented interfaces, so an
					// implementation inherited from a superclass does not match.
					for (Class clazz : classes) {
						if (clazz.equals(iface)) {
							implCache.put(iface, plugin);
							return plugin;
						}
					}
				}
				return null;
			} else {
				return (Class) existing;
			}
		}
	}

	final void startUpdate(Context appContext, String host, int port) {
		if (!updating.compareAndSet(false, true)) {
			return;
		}
		// The thread is a daemon, so a pending update does not keep the process alive.
		UpdateThread updateThread = new UpdateThread(this, appContext, host, port);
		updateThread.setDaemon(true);
		updateThread.start();

	}

}
