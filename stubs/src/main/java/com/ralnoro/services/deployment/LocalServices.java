/* Stand-in part (no outside counterpart): the services CorePlatformServices deploys. */
package com.ralnoro.services.deployment;

import com.ralnoro.iom.orb.ResourceTracker;
import com.ralnoro.services.RemoteServiceInterface;
import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.Filter;
import com.ralnoro.services.information.InformationServiceInterface;
import com.ralnoro.services.information.RepositoryDef;
import com.ralnoro.services.information.RepositoryInterface;
import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.services.user.UserServiceInterface;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

final class LocalServices {
    private LocalServices() {
    }

    /** A live user: given, and not destroyed when one of this platform's. */
    static void requireUser(final UserContextInterface user) throws ServiceException {
        if (null == user || user instanceof UserContext && ((UserContext) user).destroyed) {
            throw new ServiceException("No live user context given: " + user);
        }
    }

    abstract static class Service implements RemoteServiceInterface {
        private final String deployment;
        volatile boolean destroyed;

        Service(final String deployment) {
            this.deployment = deployment;
        }

        @Override
        public void destroy() throws RemoteException {
            if (!destroyed) {
                destroyed = true;
                CorePlatformServices.destroyed();
            }
        }

        void requireLive() throws ServiceException {
            if (destroyed) {
                throw new ServiceException(this + " is destroyed.");
            }
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + "[" + deployment + "]";
        }
    }

    static final class InformationService extends Service implements InformationServiceInterface {
        private final List<Repository> repositories;
        private volatile boolean isolated;

        InformationService(final String deployment, final List<Repository> repositories) {
            super(deployment);
            this.repositories = List.copyOf(repositories);
        }

        /** The repositories in use: remote ones only while not isolated. */
        List<Repository> repositories() {
            List<Repository> used = new ArrayList<>();
            for (Repository repository : repositories) {
                if (!(isolated && repository.remote)) {
                    used.add(repository);
                }
            }
            return used;
        }

        @Override
        public List<RepositoryDef> getReposDefs() {
            List<RepositoryDef> defs = new ArrayList<>();
            for (Repository repository : repositories()) {
                defs.add(repository.def);
            }
            return defs;
        }

        @Override
        public void setIsolated() {
            isolated = true;
        }

        @Override
        public <T> List<T> search(final UserContextInterface user, final Filter filter) throws ServiceException {
            return find(user, null, filter, MetadataRepository.INFO);
        }

        @Override
        public <T> List<T> searchProtocols(final UserContextInterface user, final List<String> protocols,
                final Filter filter) throws ServiceException {
            return find(user, protocols, filter, MetadataRepository.INFO);
        }

        @Override
        public <T> List<T> browseSearchProtocols(final UserContextInterface user, final List<String> protocols,
                final Filter filter) throws ServiceException {
            return find(user, protocols, filter, MetadataRepository.BROWSE);
        }

        @SuppressWarnings("unchecked")
        private <T> List<T> find(final UserContextInterface user, final List<String> protocols, final Filter filter,
                final int world) throws ServiceException {
            requireLive();
            requireUser(user);
            List<Object> found = new ArrayList<>();
            for (Repository repository : repositories()) {
                if (repository instanceof MetadataRepository
                        && (null == protocols || protocols.contains(repository.def.getProtocol()))) {
                    found.addAll(((MetadataRepository) repository).search(filter.getXMLSelect(), world));
                }
            }
            return (List<T>) found;
        }
    }

    /** While quiesced, no new user is let in. */
    static final class SessionService extends Service implements SessionServiceInterface {
        private boolean quiesced;

        SessionService(final String deployment) {
            super(deployment);
        }

        @Override
        public synchronized void quiesce(final UserContextInterface user) throws ServiceException {
            requireLive();
            requireUser(user);
            quiesced = true;
        }

        @Override
        public synchronized void resume(final UserContextInterface user) throws ServiceException {
            requireLive();
            requireUser(user);
            quiesced = false;
        }

        synchronized boolean isQuiesced() {
            return quiesced;
        }
    }

    /** Lets in a user whose UserID and Password a Login of a metadata repository of the given domain holds. */
    static final class UserService extends Service implements UserServiceInterface {
        private final InformationService informationService;
        private final SessionService sessionService;

        UserService(final String deployment, final InformationService informationService,
                final SessionService sessionService) {
            super(deployment);
            this.informationService = informationService;
            this.sessionService = sessionService;
        }

        @Override
        public UserContextInterface newUser(final String userid, final String password, final String domain)
                throws ServiceException {
            requireLive();
            if (sessionService.isQuiesced()) {
                throw new ServiceException("The session service is quiesced: no new user is let in.");
            }
            List<Repository> repositories = informationService.repositories();
            for (Repository repository : repositories) {
                if (repository instanceof MetadataRepository && repository.domain.equals(domain)
                        && ((MetadataRepository) repository).authenticates(userid, password)) {
                    UserContext user = new UserContext(userid, repository, repositories);
                    ResourceTracker.getInstance().track(user::destroy);
                    return user;
                }
            }
            throw new ServiceException("Cannot authenticate user " + userid + " in domain " + domain + ".");
        }
    }

    static final class UserContext implements UserContextInterface {
        private final String userid;
        private final Repository authServer;
        private final List<RepositoryInterface> repositories;
        volatile boolean destroyed;

        UserContext(final String userid, final Repository authServer, final List<Repository> repositories) {
            this.userid = userid;
            this.authServer = authServer;
            this.repositories = List.copyOf(repositories);
        }

        @Override
        public RepositoryInterface getAuthServer() throws ServiceException {
            requireUser(this);
            return authServer;
        }

        @Override
        public List<RepositoryInterface> getRepositories() throws RemoteException {
            if (destroyed) {
                throw new RemoteException("The user context of " + userid + " is destroyed.");
            }
            return repositories;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }

        @Override
        public String toString() {
            return "UserContext[" + userid + "]";
        }
    }
}
