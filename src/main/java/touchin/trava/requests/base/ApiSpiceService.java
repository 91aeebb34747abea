/*
 * Builds the RoboSpice cache so that clearing a request class clears only the results that class
 * cached. Results are persisted by the Jackson object persister under their response class.
 * removeAllDataFromCache therefore maps a request class to that response class through its generic
 * superclass. It then deletes only the keys that BaseApiRequest.getCacheKey built with this
 * class's prefix, leaving entries of other requests that share the response class in place.
 */
package touchin.trava.requests.base;

import android.app.Application;

import com.octo.android.robospice.Jackson2GoogleHttpClientSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.googlehttpclient.json.Jackson2ObjectPersisterFactory;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Spice service whose cache understands removeDataFromCache(SomeApiRequest.class): responses are
 * stored under their response class, so for a request class the entries whose cache key starts
 * with that request's name are dropped.
 */
public abstract class ApiSpiceService extends Jackson2GoogleHttpClientSpiceService {

    @Override
    public CacheManager createCacheManager(final Application application) throws CacheCreationException {
        final CacheManager cacheManager = new CacheManager() {
            @Override
            public void removeAllDataFromCache(final Class<?> clazz) {
                // Any class that is not a request, such as a response class, keeps the library's
                // ordinary behaviour of dropping all its entries.
                if (!BaseApiRequest.class.isAssignableFrom(clazz)) {
                    super.removeAllDataFromCache(clazz);
                    return;
                }
                final Class<?> responseClass = getResponseClass(clazz);
                final String prefix = BaseApiRequest.getCacheKeyPrefix(clazz);
                // The trailing underscore keeps similar names apart: keys of a class named
                // AlbumRequestX begin with "AlbumRequestX_", which does not start with
                // "AlbumRequest_".
                for (final Object key : getAllCacheKeys(responseClass)) {
                    if (key.toString().startsWith(prefix)) {
                        removeDataFromCache(responseClass, key);
                    }
                }
            }
        };
        cacheManager.addPersister(new Jackson2ObjectPersisterFactory(application));
        return cacheManager;
    }

    /**
     * The response type a request class passes to its API base, e.g. PlaylistsRequest.Response.
     */
    private static Class<?> getResponseClass(final Class<?> requestClass) {
        Type type = requestClass.getGenericSuperclass();
        // Climbs past superclasses written without type arguments. For ArtistRequest the direct
        // superclass is already PartialEnumerableApiRequest<ArtistRequest.Response>, so the loop
        // does not run and ArtistRequest.Response is returned.
        while (!(type instanceof ParameterizedType)) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        return (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
