/*
 * Orders accounts by network type with "Save to Photos" last. Within a type, linked accounts come
 * before unlinked ones, and remaining ties go by display name.
 */
package app.social;

import java.util.Comparator;

public final class PhotosFirstComparator implements Comparator {
   @Override
   public final int compare(Object first, Object second) {
      SocialNetworkAccount left = (SocialNetworkAccount)first;
      SocialNetworkAccount right = (SocialNetworkAccount)second;
      int result;
      if(left.getNetworkType().equals("Save to Photos") && right.getNetworkType().equals("Save to Photos")) {
         result = 0;
      } else {
         // "Save to Photos" sorts after every other network
         if(!left.getNetworkType().equals("Save to Photos")) {
            if(right.getNetworkType().equals("Save to Photos")) {
               return -1;
            }

            int typeOrder = left.getNetworkType().compareTo(right.getNetworkType());
            // Reached for equal or earlier types; a later type falls through to 1.
            if(typeOrder <= 0) {
               if(typeOrder < 0 || left.hasAccount() && !right.hasAccount()) {
                  return -1;
               }

               // When both are linked or both unlinked, display name breaks the tie. Left unlinked
               // with right linked falls through to 1.
               if(left.hasAccount() || !right.hasAccount()) {
                  return left.getDisplayName().compareTo(right.getDisplayName());
               }
            }
         }

         result = 1;
      }

      return result;
   }
}
