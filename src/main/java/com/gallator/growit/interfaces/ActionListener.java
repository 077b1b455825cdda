/*
 * Each of the seven callbacks receives the PlantCard whose menu was used, and an implementer
 * handles every action, from adding to a project to sharing.
 */
package com.gallator.growit.interfaces;

import com.gallator.growit.model.PlantCard;

/**
 * The actions of a card's options menu.
 */
public interface ActionListener {
    void onAddToProject(PlantCard card);

    void onDelete(PlantCard card);

    void onEdit(PlantCard card);

    void onMakeCoverPhoto(PlantCard card);

    void onRemovePlantFromProject(PlantCard card);

    void onShowReport(PlantCard card);

    void onShare(PlantCard card);
}
