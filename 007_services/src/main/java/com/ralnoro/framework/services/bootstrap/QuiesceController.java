package com.ralnoro.framework.services.bootstrap;

import com.ralnoro.services.session.SessionServiceInterface;
import com.ralnoro.services.user.UserContextInterface;

/**
 * This class allows a system administrator to prevent new users from accessing the applications and to allow them
 * again.
 */
public class QuiesceController
{
   private UserContextInterface user;
   private SessionServiceInterface sessionService;

   /**
    * Set the user requesting the quiesce.
    */
   public void setUser(final UserContextInterface user)
   {
      this.user = user;
   }

   /**
    * Set the session service.
    */
   public void setSessionService(final SessionServiceInterface sessionService)
   {
      this.sessionService = sessionService;
   }

   /**
    * Quiesces the session service so that it stops allowing new logins.
    */
   public void quiesce()
   {
      // Both user and sessionService must be set first. Any failure is rethrown as
      // IllegalStateException, including a NullPointerException from an unset service, so the
      // success message prints only when the call returns.
      try
      {
         sessionService.quiesce(user);
         System.out.println("The session service has been successfully quiesced.");
      }
      catch (Exception e)
      {
         throw new IllegalStateException("Unable to quiesce session service.", e);
      }
   }

   /**
    * Resumes the session service so the application will allow logins again.
    */
   public void resume()
   {
      // Same contract as quiesce: failures are wrapped in IllegalStateException, and the message
      // prints only on success.
      try
      {
         sessionService.resume(user);
         System.out.println(
               "The session service has been successfully resumed and will allow logins again.");
      }
      catch (Exception e)
      {
         throw new IllegalStateException("Unable to resume session service.",
                                         e);
      }
   }

}
