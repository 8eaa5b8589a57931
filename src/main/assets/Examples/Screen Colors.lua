-- Each touch of the button gives the screen its next background colour.
Colors = { Color:rgb(255, 200, 200), Color:rgb(200, 255, 200), Color:rgb(200, 200, 255) }
Index = 1
Screen:SetBackgroundColor(Colors[Index])
Screen:SetPrintFontColor(Color:rgb(0, 0, 128))
print("Touch the button.")
Button = GUI:AddButton(10, 60, 200, 80, "Next color")
Button:AddEventHandler("OnTouchDown", function()
    Index = Index % #Colors + 1
    Screen:SetBackgroundColor(Colors[Index])
    print("Color " .. Index)
end)
