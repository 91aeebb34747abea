package touchin.trava.fragments;
