package play.team.khelaghor.khelaghor.Remote;

/**
 * Retrofit service for the push-message endpoint. No caller invokes a request on it, so it
 * declares none.
 */
public interface ApiService {
}
