/*
 * Confirms a registration before it is sent. It reads the account details from "sendinfo" and the
 * chosen options and locations from "sendoption", then shows them one per line with unset optional
 * values blanked. On confirm, it moves set options and locations ahead of unset ones and passes
 * everything to BTnews with the "register" action. It then swaps the container to
 * FragmentAttendre. The click handler relies on fields that onCreateView filled first.
 */
package com.AlvaRex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class allinfo extends Fragment {
    View v;
    TextView allinfo;
    Button bcomfirme;
    SharedPreferences recivedinfo,recivedoption;
    /**
     * s-prefixed fields are raw stored values; sv2, sv3, st2 and sl21 to sl23 are their display
     * forms; floc fields are the reordered values that get sent.
     */
    String sfullname,sphone,semail,susername,spassword,stype,sopt1,sopt2,sopt3
            ,stype2,sloca21,sloca22,sloca23,slv,sv2,sv3,st2,
            sl21,sl22,sl23,floc1,floc2,floc3,floc21,floc22,floc23;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.allinfo, container, false);

        allinfo=v.findViewById(R.id.txtallinfo);
        bcomfirme=v.findViewById(R.id.bcomfirm);


         recivedinfo= getContext().getSharedPreferences("sendinfo", Context.MODE_PRIVATE);
         // A missing key gives null, which the display concatenation prints as the text "null".
         sfullname = recivedinfo.getString("fullname", null);
         sphone = recivedinfo.getString("phone", null);
         semail= recivedinfo.getString("email", null);
         susername= recivedinfo.getString("username", null);
        spassword = recivedinfo.getString("password", null);


         recivedoption= getContext().getSharedPreferences("sendoption", Context.MODE_PRIVATE);
         // Option defaults are the literal "null", used throughout as the unset marker, so the
         // equals checks below never see a Java null.
         stype= recivedoption.getString("stype", "");
         sopt1=recivedoption.getString("opt1","null");
         sopt2=recivedoption.getString("opt2","null");
         sopt3=recivedoption.getString("opt3","null");
         stype2=recivedoption.getString("type2","null");
         sloca21=recivedoption.getString("loca21","null");

        sloca22=recivedoption.getString("loca22","null");
        sloca23=recivedoption.getString("loca23","null");


        // Unset optional values display as empty lines rather than the marker.
        if(sopt2.equals("null")){
            sv2="";
        }else{
            sv2=sopt2;
        }
        if(sopt3.equals("null")){
            sv3="";
        }else{
            sv3=sopt3;
        }

        if(stype2.equals("null")){
            st2="";
        }else{
            st2=stype2;
        }

        if(sloca21.equals("null")){
            sl21="";
        }else{
            sl21=sloca21;
        }

        if(sloca22.equals("null")){
            sl22="";
        }else{
            sl22=sloca22;
        }

        if(sloca23.equals("null")){
            sl23="";
        }else{
            sl23=sloca23;
        }

        // sopt1 is printed without blanking, so an unset first option shows as "null".
        allinfo.setText("   "+sfullname+"\n"+"   "+sphone+"\n"+"   "+semail+"\n"+
                "   "+susername+"\n"+"   "+spassword+"\n"+"   "+stype+"\n"+"   "+
                sopt1+"\n"+"   "+sv2+"\n"+"   "+sv3+"\n"+"   "+st2+"\n"+"   "
                +sl21+"\n"+"   "+sl22+"\n"+"   "+sl23+"\n");

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();

        bcomfirme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new BTnews is built for each confirm tap.
                BTnews obj=new BTnews(getContext());

                // Shift the chosen options forward so that unset ("null") slots come last
                if(sopt1.equals("null")){
                    // Example: opt1 "null", opt2 "A", opt3 "B" gives "A","B","null". If opt2 is
                    // also unset, opt3 moves to the first slot, even when it is itself "null".
                    if(sopt2.equals("null")){
                        floc1=sopt3;
                        floc2="null";
                        floc3="null";
                    }else{
                        floc1=sopt2;
                        floc2=sopt3;
                        floc3="null";
                    }
                }else if(sopt2.equals("null")){
                    floc1=sopt1;
                    floc2=sopt3;
                    floc3="null";
                }else{
                    floc1=sopt1;
                    floc2=sopt2;
                    floc3=sopt3;
                        }

                // Same reordering for the three second-type locations; for example, "X","null","Z"
                // gives "X","Z","null".
                if(sloca21.equals("null")){
                    if(sloca22.equals("null")){
                        floc21=sloca23;
                        floc22="null";
                        floc23="null";
                    }else{
                        floc21=sloca22;
                        floc22=sloca23;
                        floc23="null";
                    }
                }else if(sloca22.equals("null")){
                    floc21=sloca21;
                    floc22=sloca23;
                    floc23="null";
                }else{
                    floc21=sloca21;
                    floc22=sloca22;
                    floc23=sloca23;
                }


                // Arguments are positional: the action, five account fields, both types, three
                // options, an empty string, then three locations.
                obj.execute("register",sfullname,sphone,semail,susername,spassword,stype,stype2,floc1,floc2,floc3,"",floc21,floc22,floc23);


                // The screen changes as soon as execute returns, and the "Home" back-stack entry
                // lets Back return here.
                getActivity().getSupportFragmentManager().beginTransaction().addToBackStack("Home").replace(R.id.fragment_container,new FragmentAttendre()).commit();


            }
        });
    }
}
