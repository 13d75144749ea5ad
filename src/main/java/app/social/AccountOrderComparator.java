/*
 * Sorts account entries for display, consulting each later tie-breaker only when every earlier
 * step yields zero.
 */
package app.social;

import app.sharing.AccountSorter;

import java.util.Comparator;

public final class AccountOrderComparator implements Comparator {
   public final AccountSorter sorter;

   public AccountOrderComparator(AccountSorter sorter) {
      this.sorter = sorter;
   }

   @Override
   public final int compare(Object first, Object second) {
      SocialNetworkAccount left = (SocialNetworkAccount)first;
      SocialNetworkAccount right = (SocialNetworkAccount)second;
      boolean leftIsPhotos = left.getNetworkKey().equals("Save to Photos");
      // Starts at 1 so that the one case left unmatched below, where left is unlinked and right is
      // linked, puts left after right.
      int linkedOrder = 1;
      int order;
      // "Save to Photos" first, then linked accounts, then rank, then name
      if(leftIsPhotos) {
         order = -1;
      } else if(right.getNetworkKey().equals("Save to Photos")) {
         order = 1;
      } else {
         order = 0;
      }

      if(order == 0) {
         if(left.hasAccount() && !right.hasAccount()) {
            linkedOrder = -1;
         } else if(left.hasAccount() || !right.hasAccount()) {
            linkedOrder = 0;
         }

         order = linkedOrder;
      }

      if(order == 0) {
         // A lower rank sorts first; for example, ranks 2 and 5 give -3, which places left before
         // right.
         order = AccountSorter.rank(left) - AccountSorter.rank(right);
      }

      if(order == 0) {
         // Joining key and name orders entries of the same network by name, so "YouTube"+"Acme"
         // sorts before "YouTube"+"Beta".
         order = (left.getNetworkKey() + left.getDisplayName()).compareTo(right.getNetworkKey() + right.getDisplayName());
      }

      return order;
   }
}
