package com.pritevel.codex.svs.utils.sshkey;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.RuntimeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates RSA key pairs by calling the ssh-keygen command.
 */
public class SshKeyUtil {
    private static final Logger logger = LoggerFactory.getLogger(SshKeyUtil.class);

    /**
     * The key text is embedded in the temp directory name, so it must be valid in a file name. The
     * private key is protected by the given passphrase.
     */
    public static SshKey gen(String key, String passphrase) {
        try {
            // 生成临时目录
            Path tempDirectory = Files.createTempDirectory("codex-id-ras-" + key);
            // 获取 id_rsa 文件的路径
            Path idRsa = tempDirectory.resolve("id_rsa");
            // 获取 id_rsa.pub 文件的路径
            Path pubRsa = tempDirectory.resolve("id_rsa.pub");
            //执行生成
            logger.debug("exec before: command: ssh-keygen -t rsa -b 4096 -f " + idRsa);
            Process process = RuntimeUtil.exec("ssh-keygen", "-t", "rsa", "-b", "4096", "-f", idRsa.toString(), "-q", "-N", passphrase);
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                logger.error("std:{}", RuntimeUtil.getResult(process));
                throw new RuntimeException("生成ssh密钥失败");
            }

            // Both files exist only after a zero exit, so they are read after the check.
            String privateKey = Files.readString(idRsa);
            String publicKey = Files.readString(pubRsa);
            SshKey sshKey = new SshKey(privateKey, publicKey);
            sshKey.setGenDate(new Date());
            //删除本地文件
            FileUtil.del(tempDirectory);
            return sshKey;
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException("生成ssh密钥失败", e);
        }
    }
}
