/*
 * Wraps one SSH connection to a host for SFTP file operations. connect must succeed first: it
 * checks the host key, sets timeouts from the SSH options and authenticates by key file or
 * password; only then is the client stored, and each operation opens its own short-lived SFTP
 * channel through newSftpClient, failing with "Not connected." before that. Transfers report
 * through TransferListenerAdapter and TransferProgressListener, which can abort on cancellation.
 * disconnect releases the client so the object can connect again.
 */
package nortania;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.schmizz.sshj.DefaultConfig;
import net.schmizz.sshj.SSHClient;
import net.schmizz.sshj.common.Buffer;
import net.schmizz.sshj.common.SSHRuntimeException;
import net.schmizz.sshj.common.SecurityUtils;
import net.schmizz.sshj.connection.channel.direct.Session;
import net.schmizz.sshj.sftp.FileAttributes;
import net.schmizz.sshj.sftp.FileMode;
import net.schmizz.sshj.sftp.RemoteResourceInfo;
import net.schmizz.sshj.sftp.SFTPClient;
import net.schmizz.sshj.transport.verification.HostKeyVerifier;
import net.schmizz.sshj.userauth.UserAuthException;
import net.schmizz.sshj.userauth.keyprovider.KeyProvider;
import net.schmizz.sshj.userauth.method.AuthPublickey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.miratra.io.PathUtils;

public final class SftpConnection {
    static final Logger log = Log2.getLogger("sftp.client");
    private static final RangedIntSetting readTimeoutOption = new SshReadTimeoutOption();
    private static final RangedIntSetting connectTimeoutOption = new SshConnectTimeoutOption();
    private static final BooleanOption fingerprintOption = new SshFingerprintSha256Option();
    private final String host;
    private final int port;
    private final String user;
    @Nullable
    private final Path keyFile;
    private final char[] password;
    /**
     * Null until connect succeeds and again after disconnect; every remote operation depends on
     * it.
     */
    private SSHClient client;

    public static long toMillis(FileAttributes attributes) {
        // SFTP modification times are in seconds, so 5 becomes 5000 milliseconds.
        return attributes.getMtime() * 1000L;
    }

    public SftpConnection(String host, int port, String user, @Nullable Path keyFile, char[] password) {
        this.host = host;
        this.port = port;
        this.user = user;
        this.keyFile = keyFile;
        this.password = password;
    }

    public String getAddress() {
        StringBuilder sbld = new StringBuilder();
        sbld.append(user);
        sbld.append('@');
        sbld.append(host);
        // The port is shown only when it differs from 22, e.g. user u on host h gives "u@h" or
        // "u@h:2222".
        if(port != 22) {
            sbld.append(':');
            sbld.append(port);
        }
        return sbld.toString();
    }

    public void connect(FileOperationListener listener) throws IOException {
        log.info("Connecting to SSH server " + host + ":" + port);
        try {
            DefaultConfig config = new DefaultConfig();
            SSHClient sSHClient = new SSHClient(config);
            sSHClient.addHostKeyVerifier(createHostKeyVerifier(listener));
            // Both options are in seconds, so the default connect timeout of 10 becomes 10000 ms
            // and the read timeout of 3600 becomes 3600000 ms.
            sSHClient.setConnectTimeout(connectTimeoutOption.getValue() * 1000);
            sSHClient.setTimeout(readTimeoutOption.getValue() * 1000);
            sSHClient.connect(host, port);
            try {
                authenticate(sSHClient);
            } catch(IOException ex) {
                sSHClient.disconnect(); // a failed login must not leave its connection open
                throw ex;
            }
            // The client is stored only after login succeeds, so a failed connect leaves the
            // object disconnected.
            client = sSHClient;
        } catch(IllegalStateException ex) {
            // Runtime state errors from the SSH library are converted so callers handle just
            // IOException.
            throw new IOException("SSH error: " + ex.getMessage());
        }
    }

    public void disconnect() {
        if(client == null) {
            return;
        }
        log.info("closing " + host + ":" + port);
        try {
            client.disconnect();
        } catch(IOException ex) {
            log.error("Failed to disconnect", ex);
        }
        // The reference is cleared even when disconnecting fails, so later calls report "Not
        // connected." rather than using a broken client.
        client = null;
    }

    public List<RemoteFileInfo> list(FsPath dir) throws IOException {
        log.info("Listing directory " + dir);
        try(SFTPClient client = newSftpClient()) {
            // lstat does not follow links, so a path that is not a real directory, including a
            // symlink to one, gives an empty list.
            if(client.lstat(dir.getPath()).getType() != FileMode.Type.DIRECTORY) {
                return Collections.emptyList();
            }
            List<RemoteResourceInfo> ls = client.ls(dir.getPath());
            List<RemoteFileInfo> results = new ArrayList<>(ls.size());
            for(RemoteResourceInfo fileInfo : ls) {
                FileAttributes attributes = fileInfo.getAttributes();
                boolean isSymlink = attributes.getType() == FileMode.Type.SYMLINK;
                boolean isDir = fileInfo.isDirectory();
                // For a symlink the directory flag comes from the link target; a dangling target
                // yields no attributes and the entry counts as a file.
                if(isSymlink) {
                    FsPath resolveLink = resolveLink(fileInfo.getPath(), dir, client);
                    FileAttributes targetAttribs = client.statExistence(resolveLink.getPath());
                    isDir = targetAttribs != null && targetAttribs.getType() == FileMode.Type.DIRECTORY;
                }
                results.add(new RemoteFileInfo(fileInfo.getName(), toMillis(attributes), attributes.getSize(), isDir,
                    isSymlink, attributes.getMode().getPermissionsMask()));
            }
            return results;
        }
    }

    public FsPath detectHome() throws IOException {
        log.info("Detecting home...");
        if(client == null) {
            throw new IOException("Not connected.");
        }
        try(Session session = client.startSession()) {
            session.exec("echo $HOME");
            // The remote shell expands $HOME, and the output is decoded as UTF-8 with the newline
            // from echo removed before it becomes an absolute path.
            byte[] bytes = session.getInputStream().readAllBytes();
            String home = TextUtil.stripChars(new String(bytes, StandardCharsets.UTF_8), "", "\n");
            log.info("home: " + home);
            return FsPath.ofAbsolute(home);
        }
    }

    public void downloadFile(FsPath remotePath, Path localFile) throws IOException {
        // Downloading into a fresh directory next to the target lets Files.move place the finished
        // file, so no partial file appears under the final name.
        Path tempDir = Files.createTempDirectory(localFile.getParent(), "sftp-");
        try {
            Path path = download(remotePath, tempDir, ProgressReporter.NONE2, CancelToken.NONE);
            Files.move(path, localFile);
        } finally {
            // Files.delete needs the directory empty, which holds after the move or after download
            // has removed a failed file.
            Files.delete(tempDir);
        }
    }

    public Path download(FsPath remotePath, Path localDir, ProgressReporter progress, CancelToken cancellation) throws IOException {
        log.info("Download " + remotePath + " to " + localDir);
        // The same reporter serves for byte progress and for the per-file status text.
        TransferProgressListener listener = new DownloadListener(this, progress, cancellation, progress);
        try {
            Path localFile = localDir.resolve(remotePath.getName());
            boolean deleteOnError = true;
            try {
                try(SFTPClient client = newSftpClient()) {
                    // Remote timestamps and permissions are not copied to the local file.
                    client.getFileTransfer().setPreserveAttributes(false);
                    client.getFileTransfer().setTransferListener(new TransferListenerAdapter(listener));
                    client.get(remotePath.getPath(), localDir.toString());
                }
                deleteOnError = false;
                return localFile;
            } finally {
                // A failed transfer removes its partial local file, but a local directory of that
                // name is left alone.
                if(deleteOnError && !Files.isDirectory(localFile, LinkOption.NOFOLLOW_LINKS)) {
                    Files.deleteIfExists(localFile);
                }
            }
        } catch(InvalidPathException ex) {
            // An invalid remote name for the local file system is reported as IOException.
            throw new IOException(ex);
        }
    }

    public void makeDirs(FsPath remotePath) throws IOException {
        log.info("Creating dir " + remotePath);
        try(SFTPClient client = newSftpClient()) {
            client.mkdirs(remotePath.toString());
        }
    }

    public void uploadFile(Path localFile, FsPath remotePath, ProgressReporter progress, CancelToken cancellation) throws IOException {
        log.info("Uploading file " + remotePath);
        TransferProgressListener listener = new TransferProgressListener(progress, cancellation);
        try(SFTPClient client = newSftpClient()) {
            String tempPath;
            do {
                // The temporary name is "~", the target name, "-", and a random int in base 32;
                // names are drawn again until one is free in the target's directory.
                String tmpName = "~" + remotePath.getName() + "-" + Integer.toString(new Random().nextInt(), 32);
                tempPath = remotePath.requireParent().resolve(tmpName).toString();
            } while(client.statExistence(tempPath) != null);
            client.getFileTransfer().setTransferListener(new TransferListenerAdapter(listener));
            try {
                client.put(localFile.toString(), tempPath);
            } catch(FileAccessException ex) {
                log.info("Delete partly uploaded " + remotePath);
                client.rm(tempPath);
                throw ex;
            }
            // The upload is not renamed over an existing file; a target that appeared meanwhile
            // ends in an IOException.
            if(client.statExistence(remotePath.getPath()) != null) {
                throw new IOException("File " + remotePath.getPath() + " already exists.");
            } else {
                client.rename(tempPath, remotePath.getPath());
            }
        }
    }

    public void deleteFile(FsPath remotePath) throws IOException {
        log.info("Delete file " + remotePath);
        try(SFTPClient client = newSftpClient()) {
            client.rm(remotePath.toString());
        }
    }

    public void deleteDir(FsPath remotePath) throws IOException {
        log.info("Delete dir " + remotePath);
        try(SFTPClient client = newSftpClient()) {
            client.rmdir(remotePath.toString());
        }
    }

    public void rename(FsPath source, FsPath target, MoveCallback callback) throws IOException {
        log.info("Rename " + source + " to " + target);
        try(SFTPClient client = newSftpClient()) {
            FileAttributes attribs = client.statExistence(target.getPath());
            if(attribs != null) {
                // The callback is told whether the existing target is a directory; declining ends
                // the call without renaming.
                if(!callback.confirmOverwrite(source, target, attribs.getType() == FileMode.Type.DIRECTORY)) {
                    return;
                }
                client.rm(target.getPath());
            }
            client.rename(source.getPath(), target.getPath());
        }
    }

    public Pair2 resolveSymlink(FsPath link) throws IOException {
        log.info("Resolve symlink for " + link);
        try(SFTPClient client = newSftpClient()) {
            FsPath path = resolveLink(link.getPath(), link.requireParent(), client);
            FileAttributes attribs = client.statExistence(path.getPath());
            // Returns the resolved path with the target's file type, or null as type when the
            // target does not exist.
            return new Pair2(path, attribs != null ? attribs.getType() : null);
        }
    }

    @Nullable
    public FileAttributes getAttributes(FsPath remotePath) throws IOException {
        log.info("Get file attributes for " + remotePath);
        try(SFTPClient client = newSftpClient()) {
            return client.statExistence(remotePath.getPath());
        }
    }

    public void setMode(FsPath remotePath, int mode) throws IOException {
        log.info("Set mode " + Integer.toOctalString(mode) + " for " + remotePath);
        try(SFTPClient client = newSftpClient()) {
            FileMode fileMode = client.stat(remotePath.getPath()).getMode();
            // Only the low twelve bits of mode (permissions plus setuid, setgid and sticky) are
            // used, and the current file type bits are kept, e.g. 0755 on a regular file keeps the
            // regular-file type.
            int combinedMode = fileMode.getTypeMask() | mode & 4095;
            FileMode newFileMode = new FileMode(combinedMode);
            // Only the MODE flag is set, so the server changes just the mode and ignores the zero
            // size, ids and times.
            FileAttributes attrs = new FileAttributes(FileAttributes.Flag.MODE.get(), 0L, 0, 0, newFileMode, 0L, 0L,
                Collections.emptyMap());
            client.setattr(remotePath.getPath(), attrs);
        }
    }

    /**
     * Each call opens a new SFTP channel on the shared SSH client; callers close it with
     * try-with-resources.
     */
    private SFTPClient newSftpClient() throws IOException {
        if(client == null) {
            throw new IOException("Not connected.");
        }
        try {
            return client.newSFTPClient();
        } catch(IllegalStateException ex) {
            throw new IOException("Failed to create SFTP client.", ex);
        }
    }

    private void authenticate(SSHClient client) throws IOException {
        try {
            if(keyFile != null) {
                log.info("authenticating as " + user + " with private key file " + keyFile);
                // The password doubles as the passphrase for the private key file.
                KeyProvider keyProvider = client.loadKeys(PathUtils.getAbsolutePathString(keyFile), password);
                client.auth(user, new AuthPublickey(keyProvider));
            } else {
                log.info("authenticating as " + user + " with password");
                client.authPassword(user, password);
            }
            log.info("successfully authenticated");
        } catch(UserAuthException ex) {
            // The server's allowed methods are put into the message to tell the user which login
            // kind it accepts.
            String methods = TextUtil.join(client.getUserAuth().getAllowedMethods(), ", ");
            log.info("allowed authentication methods: " + methods);
            throw new IOException("Authentication failed. Supported authentication methods are: " + methods, ex);
        }
    }

    private HostKeyVerifier createHostKeyVerifier(FileOperationListener listener) throws IOException {
        // Known host keys are kept in a "hosts" file under the .ssh directory of the user's home.
        Path hosts = Paths.get(SystemProperties.userHome, ".ssh/hosts");
        return new KnownHostsVerifier(this, hosts.toFile(), listener, hosts);
    }

    /**
     * Returns the server public key fingerprint for display.
     */
    @NotNull
    String fingerprint(PublicKey key) {
        // With the option on, the result is "SHA256:" followed by the Base64 SHA-256 of the key's
        // wire encoding; otherwise the library's fingerprint format is used.
        if(fingerprintOption.getValue()) {
            MessageDigest sha = null;
            try {
                sha = SecurityUtils.getMessageDigest("SHA-256");
            } catch(NoSuchAlgorithmException ex) {
                throw new SSHRuntimeException(ex);
            } catch(NoSuchProviderException ex) {
                throw new SSHRuntimeException(ex);
            }
            sha.update(new Buffer.PlainBuffer().putPublicKey(key).getCompactData());
            byte[] hash = sha.digest();
            String sha256 = "SHA256:" + Base64.getEncoder().encodeToString(hash);
            return sha256;
        } else {
            String fingerPrint = SecurityUtils.getFingerprint(key);
            return fingerPrint;
        }
    }

    /**
     * Relative link targets are resolved against baseDir, the directory holding the link; a null
     * result from resolveAgainst is reported as IOException.
     */
    private FsPath resolveLink(String path, FsPath baseDir, SFTPClient client) throws IOException {
        String target = client.readlink(path);
        FsPath resolved = baseDir.resolveAgainst(target);
        if(resolved == null) {
            throw new IOException("Failed to resolve symlink '" + path + "' -> '" + target + "'");
        } else {
            return resolved;
        }
    }
}
