/*
 * Stand-in for the host program that loads the plugin: it builds the entity model from the Xd
 * classes, the Spring context from the host's beans and the plugin's, calls the plugin's
 * ServiceLocatorListener and AppLifecycleListener beans, and serves the plugin's REST resources
 * on a loopback port (setting host.port, default 8080).
 */
package jetbrains.charisma.main;

import com.sun.net.httpserver.HttpServer;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.ParamConverter;
import javax.ws.rs.ext.ParamConverterProvider;

import jetbrains.charisma.persistence.user.CurrentUserProvider;
import jetbrains.exodus.database.TransientEntityStore;
import jetbrains.exodus.database.TransientStoreSession;
import jetbrains.exodus.entitystore.Entity;
import jetbrains.exodus.entitystore.PersistentEntityId;
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional;
import jetbrains.mps.webr.rpc.rest.runtime.Transformer;
import jetbrains.springframework.configuration.runtime.ServiceLocator;
import jetbrains.springframework.configuration.runtime.ServiceLocatorListener;
import jetbrains.youtrack.api.application.AppLifecycleListener;
import jetbrains.youtrack.core.persistent.UserImpl;
import kotlinx.dnq.XdEntity;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.glassfish.jersey.jdkhttp.JdkHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.core.type.filter.AssignableTypeFilter;

public class HostLauncher {
  private static final Log log = LogFactory.getLog(HostLauncher.class);

  public static GenericXmlApplicationContext start() throws ClassNotFoundException {
    ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
    scanner.addIncludeFilter(new AssignableTypeFilter(XdEntity.class));
    for (BeanDefinition xdClass : scanner.findCandidateComponents("jetbrains")) {
      Class.forName(xdClass.getBeanClassName());
    }
    GenericXmlApplicationContext context = new GenericXmlApplicationContext();
    ServiceLocator.setBeanFactory(context);
    context.load("classpath:host-context.xml", "classpath:jira-plugin-context.xml");
    context.refresh();
    context.getBeansOfType(ServiceLocatorListener.class).values().forEach(ServiceLocatorListener::onAfterInit);
    context.getBeansOfType(AppLifecycleListener.class).values().forEach(AppLifecycleListener::start);
    return context;
  }

  public static void stop(GenericXmlApplicationContext context) {
    context.getBeansOfType(AppLifecycleListener.class).values().forEach(AppLifecycleListener::stop);
    context.close();
  }

  public static HttpServer serve(int port) {
    ResourceConfig config = new ResourceConfig().packages("jetbrains.youtrack.jira")
        .register(SignIn.class).register(Session.class).register(EntityById.class).register(Errors.class);
    return JdkHttpServerFactory.createHttpServer(URI.create("http://localhost:" + port + "/"), config);
  }

  public static void main(String[] args) throws Exception {
    GenericXmlApplicationContext context = start();
    HttpServer server = serve(Integer.getInteger("host.port", 8080));
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      server.stop(0);
      stop(context);
    }));
    System.out.println("Host with the Jira import plugin at http://localhost:" + server.getAddress().getPort());
  }

  /**
   * The request's user is the one its Basic auth names; the password is not checked.
   */
  @PreMatching
  public static class SignIn implements ContainerRequestFilter {
    public void filter(ContainerRequestContext request) {
      String auth = request.getHeaderString("Authorization");
      Entity user = null;
      if (auth != null && auth.startsWith("Basic ")) {
        String login = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8).split(":", 2)[0];
        user = UserImpl.findByLogin(login);
      }
      CurrentUserProvider.setCurrent(user);
    }
  }

  /**
   * A @Transactional request runs in a session, committed when it answers below 400, else undone.
   */
  @Transactional
  public static class Session implements ContainerRequestFilter, ContainerResponseFilter {
    public void filter(ContainerRequestContext request) {
      TransientEntityStore.getInstance().beginSession();
    }

    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
      TransientStoreSession session = TransientEntityStore.getInstance().getThreadSession();
      if (session == null) {
        return;
      }
      if (response.getStatus() >= 400) {
        session.abort();
        return;
      }
      try {
        session.commit();
      } catch (RuntimeException e) {
        if (session.isOpened()) {
          session.abort();
        }
        response.setStatus(500);
        response.setEntity(e.getMessage(), new Annotation[0], MediaType.TEXT_PLAIN_TYPE);
      }
    }
  }

  /**
   * A parameter marked @Transformer("entityById") is the entity with that id; 404 when none.
   */
  public static class EntityById implements ParamConverterProvider {
    @SuppressWarnings("unchecked")
    public <T> ParamConverter<T> getConverter(Class<T> rawType, Type genericType, Annotation[] annotations) {
      for (Annotation a : annotations) {
        if (a instanceof Transformer && "entityById".equals(((Transformer) a).value()) && rawType == Entity.class) {
          return (ParamConverter<T>) new ParamConverter<Entity>() {
            public Entity fromString(String id) {
              Entity entity = TransientEntityStore.getInstance().getEntity(PersistentEntityId.toEntityId(id));
              if (entity == null) {
                throw new NotFoundException("No entity " + id);
              }
              return entity;
            }

            public String toString(Entity entity) {
              return entity.getId().toString();
            }
          };
        }
      }
      return null;
    }
  }

  public static class Errors implements ExceptionMapper<Exception> {
    public Response toResponse(Exception e) {
      if (e instanceof WebApplicationException) {
        return ((WebApplicationException) e).getResponse();
      }
      log.error("Request failed", e);
      return Response.serverError().entity(String.valueOf(e.getMessage())).type("text/plain").build();
    }
  }
}
