/*
 * Holds a private and a public key text, both fixed at construction, plus a generation date that
 * starts null and changes only through setGenDate. getGenDate returns the stored mutable Date
 * itself, so changing it in place changes this key's date.
 */
package com.pritevel.codex.svs.utils.sshkey;

import java.util.Date;

/**
 * A generated SSH key pair in OpenSSH text form.
 */
public class SshKey {
    private final String privateKey;
    private final String publicKey;
    private Date genDate;

    public SshKey(String privateKey, String publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public Date getGenDate() {
        return genDate;
    }

    public void setGenDate(Date genDate) {
        this.genDate = genDate;
    }
}
