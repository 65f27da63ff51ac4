/*
 * Declares a Koin module that binds each repository interface to one shared instance, with
 * constructor arguments resolved by type through positional get() calls.
 */
package com.lanvora.app.application

import com.lanvora.app.repository.AppRepository
import com.lanvora.app.repository.IAppRepository
import com.lanvora.app.repository.auth.AuthRepository
import com.lanvora.app.repository.auth.IAuthRepository
import com.lanvora.app.repository.inbox.IInboxRepository
import com.lanvora.app.repository.inbox.InboxRepository
import com.lanvora.app.repository.leaderboard.ILeaderboardRepository
import com.lanvora.app.repository.leaderboard.LeaderboardRepository
import com.lanvora.app.repository.marathon.IMarathonRepository
import com.lanvora.app.repository.marathon.MarathonRepository
import com.lanvora.app.repository.sponsor.ISponsorRepository
import com.lanvora.app.repository.sponsor.SponsorRepository
import com.lanvora.app.repository.user.IUserRepository
import com.lanvora.app.repository.user.UserRepository
import org.koin.core.qualifier.named
import org.koin.dsl.module

val RegisterRepositoriesModule = module {

    // single creates the instance on its first request and hands that same object to every later
    // get of IAppRepository.
    single<IAppRepository> { AppRepository(get(), get()) }

    // The third argument is looked up by the MainApplication.FileBytes qualifier, so a binding
    // under that name must exist; the first two are resolved unqualified by parameter type.
    single<IUserRepository> { UserRepository(get(), get(), get(named(MainApplication.FileBytes))) }

    // Two positional get() calls must match AuthRepository's constructor arity; adding a
    // parameter there needs another get() here.
    single<IAuthRepository> { AuthRepository(get(), get()) }

    // MarathonRepository takes four arguments, so there are four get() calls;
    // MarathonRepositoryFactory passes the same dependencies with explicit types.
    single<IMarathonRepository> { MarathonRepository(get(), get(), get(), get()) }

    single<ISponsorRepository> { SponsorRepository(get(), get()) }

    single<IInboxRepository> { InboxRepository(get(), get()) }

    single<ILeaderboardRepository> { LeaderboardRepository(get(), get()) }
}
