/*
 * Binds a named property to a Swing Action built on first use, whose text, tooltip and icon come
 * from the shared AV4Service under the property name, the name plus ".icon" and the name plus
 * ".tooltip", falling back to the given defaults. The action is built once and its handler does
 * nothing.
 */
package com.ralvirel.av4.resource;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class ActionProperty extends DefaultableProperty {

   private DefaultableProperty icon;
   private DefaultableProperty tooltip;
   private volatile Action action;

   public ActionProperty(String propertyName, String buttonText) {
      this(propertyName,buttonText,null,null);
   }

   public ActionProperty(String propertyName, String buttonText, String icon, String tooltip) {
      super(propertyName, buttonText);
      this.icon = new DefaultableProperty(propertyName + ".icon", icon);
      this.tooltip = new DefaultableProperty(propertyName + ".tooltip", tooltip);
   }

   public Action getAction(){
      // Unlocked fast check; the volatile field plus the re-check inside instantiate mean only one
      // Action is ever built.
      if(action == null){
         instantiate();
      }
      return action; 
   }
   private synchronized void instantiate(){
      if(action == null){
         action = new AbstractAction() {
            {
            AV4Service service = AV4Service.getInstance();
            putValue(Action.NAME, service.get(ActionProperty.this));
            String value = service.get(tooltip);
            // If the default is null, as the two-argument constructor passes, and nothing is
            // configured, the tooltip stays unset.
            if(value != null){
               putValue(Action.SHORT_DESCRIPTION,value);
            }
            value = service.get(icon);
            if(value != null){
               ImageIcon image = service.getIcon(value); 
               putValue(Action.SMALL_ICON, image);
            }
         }

         @Override
         public void actionPerformed(ActionEvent e) {
            // intentionally does nothing
         }
         };
      }
   }
}
