/* Stand-in part (no outside counterpart): a repository the deployed services reach. */
package com.ralnoro.services.deployment;

import com.ralnoro.services.information.DAVRepositoryInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;

abstract class Repository implements RepositoryInterface {
    final RepositoryDef def;
    final String domain;
    /** From a remote metadata source. */
    final boolean remote;

    Repository(final RepositoryDef def, final String domain, final boolean remote) {
        this.def = def;
        this.domain = domain;
        this.remote = remote;
    }

    @Override
    public String getDomain() {
        return domain;
    }

    /** A WebDAV repository: known by its definition and domain only. */
    static final class Dav extends Repository implements DAVRepositoryInterface {
        Dav(final RepositoryDef def, final String domain, final boolean remote) {
            super(def, domain, remote);
        }
    }
}
