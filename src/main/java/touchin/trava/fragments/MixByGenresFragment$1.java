package touchin.trava.fragments;

import android.view.View;

/**
 * Forwards mix button clicks to mix(), which handles the empty selection itself.
 */
class MixByGenresFragment$1 implements View.OnClickListener {

   final MixByGenresFragment fragment;

   MixByGenresFragment$1(final MixByGenresFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View view) {
      this.fragment.mix();
   }
}
