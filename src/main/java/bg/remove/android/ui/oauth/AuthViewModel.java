/*
 * Runs an OAuth authorization-code sign-in with PKCE as a small state machine. Callers pass Action
 * objects to dispatch, which builds requests, updates the stored AuthState and publishes a new
 * immutable ScreenState on mutableState. StartAuthorization builds an AuthorizationRequest with a
 * random state, nonce and code verifier and exposes it as AuthorizationRequested.
 * HandleAuthorizationResponse stores the response and turns its code into a TokenRequest exposed
 * as Authorized, and HandleTokenResponse passes through onTokenResponse, which stores the tokens
 * and ends in Idle. Each response step restores the AuthState that the previous step persisted,
 * while failures and Reset clear the store and return to the initial ScreenState.
 */
package bg.remove.android.ui.oauth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.lifecycle.ViewModel;

import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationResponse;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ClientAuthentication;
import net.openid.appauth.ClientSecretPost;
import net.openid.appauth.CodeVerifierUtil;
import net.openid.appauth.TokenRequest;

import net.openid.appauth.Preconditions;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;

import net.openid.appauth.internal.Logger;

import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationException;
import net.openid.appauth.TokenResponse;

import app.auth.AuthStateManager;
import app.auth.ServiceConfiguration;

import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlin.coroutines.EmptyCoroutineContext;
import androidx.lifecycle.ViewModelKt;

public final class AuthViewModel extends ViewModel {
    /**
     * Holds the persisted AuthState; it is restored and persisted again on each response action
     * and cleared on Reset and on every error.
     */
    public final AuthStateManager appAuthStorage;
    public final ServiceConfiguration constantsProvider;
    /**
     * Current screen state; each change replaces the whole ScreenState through ScreenState.copy or
     * a new instance and never mutates it.
     */
    public final MutableStateFlow<ScreenState> mutableState;
    public final MutableSharedFlow<ExceptionResult> mutableEvents;
    /**
     * Same object as mutableState, published under a second name so observers and dispatch see one
     * state.
     */
    public final MutableStateFlow<ScreenState> viewState;
    /**
     * Same object as mutableEvents; observers collect error events from it.
     */
    public final MutableSharedFlow<ExceptionResult> errorMessage;

    public AuthViewModel(ServiceConfiguration constantsProvider, AuthStateManager appAuthStorage) {
        super();
        Intrinsics.checkNotNullParameter(constantsProvider, "constantsProvider");
        Intrinsics.checkNotNullParameter(appAuthStorage, "appAuthStorage");
        this.constantsProvider = constantsProvider;
        this.appAuthStorage = appAuthStorage;
        ScreenState initialState = new ScreenState(0);
        this.mutableState = StateFlowKt.MutableStateFlow(initialState);
        this.viewState = this.mutableState;
        // No replay and no extra buffer, so an event emitted while nothing collects is not kept
        // for later collectors.
        this.mutableEvents = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        this.errorMessage = this.mutableEvents;
    }

    public final void dispatch(Action action) {
        Intrinsics.checkNotNullParameter(action, "action");
        if (action instanceof Action.StartAuthorization) {
            // Mask 2 keeps the current process state and sets loading to true while the request is
            // built.
            this.mutableState.setValue(ScreenState.copy((ScreenState) this.mutableState.getValue(), true, null, 2));
            Uri authorizeUri = Uri.parse(this.constantsProvider.getAuthEndpoint());
            Uri tokenUri = Uri.parse(this.constantsProvider.getTokenEndpoint());
            Uri registrationUri = Uri.parse(this.constantsProvider.getRegistrationEndpoint());
            Uri redirectUri = Uri.parse(this.constantsProvider.getRedirectUri());
            // The fourth argument is null, so that endpoint is left unset on the configuration.
            AuthorizationServiceConfiguration autConfig =
                new AuthorizationServiceConfiguration(authorizeUri, tokenUri, registrationUri, null);

            String clientId = this.constantsProvider.getClientId();
            String responseType = "code";
            Map additionalParameters = new HashMap();

            // These checks throw before any random values are made if the configured client ID is
            // null or empty.
            Preconditions.checkNotEmpty(clientId, "client ID cannot be null or empty");
            Preconditions.checkNotEmpty(responseType, "expected response type cannot be null or empty");
            Preconditions.checkNotNull(redirectUri, "redirect URI cannot be null or empty");

            SecureRandom sr = new SecureRandom();
            byte[] ba = new byte[16];
            sr.nextBytes(ba);

            // Flag 11 combines Base64.URL_SAFE, NO_WRAP and NO_PADDING, so 16 random bytes become
            // a 22-character URL-safe string with no padding or line breaks.
            String state = Base64.encodeToString(ba, 11);
            if (state != null) {
                Preconditions.checkNotEmpty(state, "state cannot be empty if defined");
            }

            sr = new SecureRandom();
            ba = new byte[16];
            sr.nextBytes(ba);
            // The nonce is made the same way as the state but from its own SecureRandom and bytes,
            // so the two values are independent.
            String nonce = Base64.encodeToString(ba, 11);
            if (nonce != null) {
                Preconditions.checkNotEmpty(nonce, "nonce cannot be empty if defined");
            }

            sr = new SecureRandom();
            ba = new byte[64];
            sr.nextBytes(ba);
            // 64 random bytes encode to 86 characters, which lies within the 43 to 128 characters
            // that CodeVerifierUtil.checkCodeVerifier accepts.
            String verifier = Base64.encodeToString(ba, 11);
            String verifierChallenge = null;
            String challengeMethod = null;
            if (verifier != null) {
                CodeVerifierUtil.checkCodeVerifier(verifier);
                // The challenge starts as the verifier itself and stays so if SHA-256 is
                // unavailable, which matches the plain method chosen below.
                String challenge = verifier;

                try {
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    // The verifier holds only URL-safe Base64 characters, so its ISO-8859-1 bytes
                    // are its ASCII bytes; the 32-byte digest then encodes to 43 characters.
                    digest.update(verifier.getBytes("ISO_8859_1"));
                    challenge = Base64.encodeToString(digest.digest(), 11);
                } catch (NoSuchAlgorithmException e) {
                    Logger.getInstance().log(5, null, "SHA-256 is not supported on this device! Using plain challenge", new Object[] {e});
                } catch (UnsupportedEncodingException e) {
                    Logger.getInstance().log(6, null, "ISO-8859-1 encoding not supported on this device!", new Object[] {e});
                    // A missing charset ends the flow with an exception instead of a fallback,
                    // because no challenge could be computed from the verifier.
                    throw new IllegalStateException("ISO-8859-1 encoding not supported", (Throwable)e);
                }
                challengeMethod = "plain";
                try {
                    // The digest lookup is repeated only to pick the method name: S256 when
                    // SHA-256 exists, plain otherwise, so the method always matches the challenge
                    // computed above.
                    MessageDigest.getInstance("SHA-256");
                    challengeMethod = "S256";
                } catch (NoSuchAlgorithmException e) {
                    // without SHA-256 the plain challenge method is used
                }
                verifierChallenge = challenge;
            }

            // The verifier, its challenge and the method travel together in the request, so the
            // token exchange can later send the same verifier.
            AuthorizationRequest authRequest = new AuthorizationRequest.Builder(autConfig, clientId, responseType, redirectUri).setState(state).setNonce(nonce).setCodeVerifier(verifier, verifierChallenge, challengeMethod).setAdditionalParameters(Collections.unmodifiableMap(new HashMap<String, String>(additionalParameters))).build();

            // Mask 1 keeps the current loading flag and replaces the process state, so observers
            // receive the built request in AuthorizationRequested.
            this.mutableState.setValue(ScreenState.copy((ScreenState) this.mutableState.getValue(), false, new ProcessState.AuthorizationRequested(authRequest), 1));

        } else if (action instanceof Action.HandleAuthorizationResponse) {
            Action.HandleAuthorizationResponse authParams = (Action.HandleAuthorizationResponse)action;
            AuthorizationResponse authResponse = authParams.response;
            AuthorizationException authException = authParams.exception;
            // A null response ends the flow through postError, which clears storage and resets the
            // screen before the exchange is attempted.
            if (authResponse == null) {
                postError("Authorization Error: authorization response is null", authException);
                return;
            }

            AuthState state = appAuthStorage.restoreAuthState();
            // A response together with an exception throws IllegalArgumentException here, so past
            // this point the exception is null.
            Preconditions.checkArgument(authException == null, "exactly one of authResponse or authException should be non-null");
            AuthorizationRequest request = authResponse.request;
            if (authException != null) {
                if (authException.type == 1) {
                    state.update((AuthorizationResponse) null, authException);
                }
            } else {
                // A new authorization response drops the earlier config, tokens and error, so
                // stale tokens never sit beside a new code.
                    // If the response names no scope, the requested scope is kept.
                state.update(authResponse, null);
            }

            // The updated state is persisted before the token request is built, so onTokenResponse
            // later restores a state that already holds this response.
            appAuthStorage.persistAuthState(state);

            String clientSecret = this.constantsProvider.getClientSecret();
            // Client secret post authentication sends the client credentials in the token request
            // body; the object travels in the Authorized state beside the request.
            ClientSecretPost postClientSecretPost = new ClientSecretPost(clientSecret);
            Preconditions.checkNotNull(clientSecret, "mClientSecret cannot be null");
            Map<String, String> exchangeMap = Collections.emptyMap();
            Preconditions.checkNotNull(exchangeMap, "additionalExchangeParameters cannot be null");
            String code = authResponse.authorizationCode;
            // A response without an authorization code cannot be exchanged, so this throws instead
            // of publishing a state.
            if (code == null) {
                throw new IllegalStateException("authorizationCode not available for exchange request");
            }

            // Configuration, client ID, redirect URI, nonce and code verifier are all taken from
            // the original request, so the token exchange matches what was authorized.
            AuthorizationServiceConfiguration configuration = request.configuration;
            String requestClientId = request.clientId;
            Preconditions.checkNotEmpty(requestClientId, "clientId cannot be null or empty");
            new LinkedHashMap<>();
            Preconditions.checkNotEmpty("authorization_code", "grantType cannot be null or empty");
            Uri redirectUri = request.redirectUri;
            if (redirectUri != null) {
                Preconditions.checkNotNull(redirectUri.getScheme(), "redirectUri must have a scheme");
            }
            String codeVerifier = request.codeVerifier;
            if (codeVerifier != null) {
                CodeVerifierUtil.checkCodeVerifier(codeVerifier);
            }
            Preconditions.checkNullOrNotEmpty(code, "authorization code must not be empty");
            String requestNonce = request.nonce;
            // TextUtils.isEmpty is true for null and for an empty string, so either case leaves
            // the token request with no nonce.
            String tokenNonce = TextUtils.isEmpty(requestNonce) ? null : requestNonce;
            // The authorization_code grant needs the redirect URI, so a request without one throws
            // here instead of producing a token request.
            if (redirectUri == null) {
                throw new IllegalStateException("no redirect URI specified on token request for code exchange");
            }

            TokenRequest tokenRequest = new TokenRequest.Builder(configuration, requestClientId).setNonce(tokenNonce).setGrantType("authorization_code").setRedirectUri(redirectUri).setAuthorizationCode(code).setCodeVerifier(codeVerifier).setAdditionalParameters(exchangeMap).build();
            // Mask 1 keeps the loading flag; the Authorized state hands the client authentication
            // and token request to whoever observes viewState.
            this.mutableState.setValue(ScreenState.copy((ScreenState) this.mutableState.getValue(), false, new ProcessState.Authorized(postClientSecretPost, tokenRequest), 1));
        } else if (action instanceof Action.HandleTokenResponse) {
            Action.HandleTokenResponse tokenParams = (Action.HandleTokenResponse)action;
            onTokenResponse(tokenParams.response, tokenParams.exception);
        } else if (action instanceof Action.Reset) {
            // Reset clears storage first and then publishes a fresh ScreenState with loading false
            // and no process state.
            this.appAuthStorage.authStateStore.clear();
            ScreenState resetState = new ScreenState(0);
            this.mutableState.setValue(resetState);
        }
    }

    /**
     * Clears storage and resets the screen synchronously, then launches a coroutine in the
     * view-model scope with the exception and message, so that work is cancelled when the view
     * model is cleared.
     */
    public final void postError(String message, Exception exception) {
        this.appAuthStorage.authStateStore.clear();
        ScreenState errorState = new ScreenState(0);
        this.mutableState.setValue(errorState);
        BuildersKt.launch(
            ViewModelKt.getViewModelScope(this),
            EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            new PostErrorBlock(this, exception, message, null));
    }

    /**
     * Handles the end of the token exchange: a null response or a state without an access token
     * leads to postError, otherwise the screen moves to Idle.
     */
    public final void onTokenResponse(TokenResponse tokenResponse, AuthorizationException authException) {
        if (tokenResponse == null) {
            postError("Authorization Error: token response is null", authException);
            return;
        }

        AuthStateManager authManager = appAuthStorage;
        // The state restored here is the one persisted while handling the authorization response,
        // so the tokens are added to that same state.
        AuthState currentState = authManager.restoreAuthState();
        // A token response together with an exception throws IllegalArgumentException, so past
        // this point the exception is null.
        Preconditions.checkArgument(authException == null, "exactly one of tokenResponse or authException should be non-null");

        if (authException != null) {
            if (authException.type == 2) {
                currentState.update((TokenResponse) null, authException);
            }
        } else {
            currentState.update(tokenResponse, null);
        }

        // The state is persisted before the access-token check, so postError below then clears
        // what was just written.
        authManager.persistAuthState(currentState);
        if (currentState.getAccessToken() == null) {
            postError("Authorization Error: auth token is null", null);
            return;
        }

        // Mask 1 keeps the loading flag and sets the process state to the shared Idle instance.
        this.mutableState.setValue(ScreenState.copy((ScreenState) this.mutableState.getValue(), false, ProcessState.Idle.INSTANCE, 1));
    }

    /**
     * Base type for one-shot error events sent through mutableEvents.
     */
    public abstract static class ExceptionResult {

        public static final class Error extends ExceptionResult {
            public final Throwable throwable;

            /**
             * Takes an Exception but stores it as a Throwable; equality and hash follow the stored
             * throwable.
             */
            public Error(Exception throwable) {
                this.throwable = throwable;
            }

            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ExceptionResult.Error)) {
                    return false;
                }
                ExceptionResult.Error error = (ExceptionResult.Error)other;
                if (!Intrinsics.areEqual(throwable, error.throwable)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return throwable.hashCode();
            }

            public final String toString() {
                return "Error(throwable=" + throwable + ")";
            }
        }
    }

    /**
     * Immutable snapshot of the screen: a loading flag and the current OAuth step, where null
     * means no step has started.
     */
    public static final class ScreenState {
        public final boolean loading;
        public final ProcessState oauthProcessState;

        public ScreenState() {
            this(0);
        }

        /**
         * Bit 1 of mask keeps the old loading value and bit 2 keeps the old process state; for
         * example, mask 2 with loading true gives loading true and the old process state.
         */
        public static ScreenState copy(ScreenState screenState, boolean loading, ProcessState processState, int mask) {
            boolean loadingParam = (mask & 1) != 0 ? screenState.loading : loading;
            processState = (mask & 2) != 0 ? screenState.oauthProcessState : processState;
            // Throws NullPointerException when screenState is null before a new state is built.
            screenState.getClass();
            ScreenState stateParam = new ScreenState(loadingParam, processState);
            return stateParam;
        }

        /**
         * The int argument is not read; the result has loading false and a null process state.
         */
        public ScreenState(int ignored) {
            this(false, null);
        }

        public ScreenState(boolean loading, ProcessState processState) {
            this.loading = loading;
            this.oauthProcessState = processState;
        }

        public final boolean isLoading() {
            return loading;
        }

        public final ProcessState getState() {
            return oauthProcessState;
        }

        public final boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ScreenState)) {
                return false;
            }
            ScreenState state = (ScreenState)other;
            boolean otherLoading = state.loading;
            if (loading != otherLoading) {
                return false;
            }
            if (!Intrinsics.areEqual(oauthProcessState, state.oauthProcessState)) {
                return false;
            }
            return true;
        }

        /**
         * Computes (loading ? 1 : 0) * 31 plus the process-state hash, or plus 0 when it is null;
         * for example, loading true with no process state hashes to 31.
         */
        public final int hashCode() {
            int loadingHash = loading ? 1 : 0;
            if (loadingHash != 0) {
                loadingHash = 1;
            }
            int result = loadingHash * 31;
            ProcessState processState = oauthProcessState;
            return result + (processState == null ? 0 : processState.hashCode());
        }

        public final String toString() {
            return "State(loading=" + loading + ", oauthProcessState=" + oauthProcessState + ")";
        }
    }

    /**
     * Base type for the OAuth step shown on screen; Authorized, AuthorizationRequested and Idle
     * are the steps set by this code.
     */
    public abstract static class ProcessState {

        /**
         * Step after a successful authorization response, carrying what the token exchange needs.
         */
        public static final class Authorized extends ProcessState {
            public final ClientAuthentication clientAuthentication;
            public final TokenRequest tokenRequest;

            public Authorized(ClientSecretPost clientAuth, TokenRequest tokenRequest) {
                this.clientAuthentication = clientAuth;
                this.tokenRequest = tokenRequest;
            }

            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ProcessState.Authorized)) {
                    return false;
                }
                ProcessState.Authorized authorized = (ProcessState.Authorized)other;
                ClientAuthentication otherClientAuth = authorized.clientAuthentication;
                if (!Intrinsics.areEqual(clientAuthentication, otherClientAuth)) {
                    return false;
                }
                if (!Intrinsics.areEqual(tokenRequest, authorized.tokenRequest)) {
                    return false;
                }
                return true;
            }

            /**
             * Combines the two field hashes as 31 times the client authentication hash plus the
             * token request hash.
             */
            public final int hashCode() {
                int result = clientAuthentication.hashCode() * 31;
                return result + tokenRequest.hashCode();
            }

            public final String toString() {
                return "OnAuthorized(clientAuthentication=" + clientAuthentication + ", tokenRequest=" + tokenRequest + ")";
            }
        }

        /**
         * Step carrying the authorization request built by StartAuthorization for the browser
         * hand-off.
         */
        public static final class AuthorizationRequested extends ProcessState {
            public final AuthorizationRequest authorizationRequest;

            public AuthorizationRequested(AuthorizationRequest authorizationRequest) {
                this.authorizationRequest = authorizationRequest;
            }

            public final AuthorizationRequest getRequest() {
                return authorizationRequest;
            }

            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }
                if (!(other instanceof ProcessState.AuthorizationRequested)) {
                    return false;
                }
                ProcessState.AuthorizationRequested requested = (ProcessState.AuthorizationRequested)other;
                if (!Intrinsics.areEqual(authorizationRequest, requested.authorizationRequest)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                return authorizationRequest.hashCode();
            }

            public final String toString() {
                return "OnAuthorizationRequest(authorizationRequest=" + authorizationRequest + ")";
            }
        }

        /**
         * Single shared instance, so identity equality from Object is enough.
         */
        public static final class Idle extends ProcessState {
            public static final ProcessState.Idle INSTANCE = new ProcessState.Idle();
        }
    }

    /**
     * Inputs accepted by dispatch; StartAuthorization and Reset carry no data and are shared
     * singletons.
     */
    public abstract static class Action {
        /**
         * Carries the result of the token exchange, where either field may be null.
         */
        public static final class HandleTokenResponse extends Action {
            public final TokenResponse response;
            public final AuthorizationException exception;

            public HandleTokenResponse(TokenResponse response, AuthorizationException exception) {
                this.response = response;
                this.exception = exception;
            }

            /**
             * Both fields may be null; a null field equals only null. All instances hash to 0.
             */
            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }

                if (!(other instanceof Action.HandleTokenResponse)) {
                    return false;
                }

                Action.HandleTokenResponse response = (Action.HandleTokenResponse)other;
                response.getClass();
                if (!Intrinsics.areEqual(this.response, response.response)) {
                    return false;
                }

                if (!Intrinsics.areEqual(exception, response.exception)) {
                    return false;
                }
                return true;
            }

            public final int hashCode() {
                int result = 0;
                result = 31 * (31 * result + 0);
                return result + 0;
            }

            public final String toString() {
                return "HandleTokenResponse(response=" + this.response + ", exception=" + this.exception + ")";
            }
        }

        public static final class StartAuthorization extends Action {
            public static final StartAuthorization INSTANCE = new StartAuthorization();
        }

        public static final class Reset extends Action {
            public static final Reset INSTANCE = new Reset();
        }

        /**
         * Carries the result of the authorization step; a null response is reported through
         * postError.
         */
        public static final class HandleAuthorizationResponse extends Action {
            public final AuthorizationResponse response;
            public final AuthorizationException exception;

            public HandleAuthorizationResponse(AuthorizationResponse response, AuthorizationException exception) {
                this.response = response;
                this.exception = exception;
            }

            public final boolean equals(Object other) {
                if (this == other) {
                    return true;
                }

                if (!(other instanceof Action.HandleAuthorizationResponse)) {
                    return false;
                }

                Action.HandleAuthorizationResponse response = (Action.HandleAuthorizationResponse)other;
                AuthorizationResponse otherResponse = response.response;
                if (!Intrinsics.areEqual(this.response, otherResponse)) {
                    return false;
                }

                if (!Intrinsics.areEqual(exception, response.exception)) {
                    return false;
                }
                return true;
            }

            /**
             * Computes 31 times the response hash plus the exception hash, using 0 for a null
             * field; for example, both null gives 0.
             */
            public final int hashCode() {
                int result = 0;
                result = this.response == null ? 0 : this.response.hashCode();
                result = result * 31;
                return result + (this.exception != null ? this.exception.hashCode() : 0);
            }

            public final String toString() {
                return "HandleAuthorizationResponse(response=" + this.response + ", exception=" + this.exception + ")";
            }
        }
    }
}
